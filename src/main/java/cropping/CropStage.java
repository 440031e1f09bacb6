package cropping;

import common.ControlHandle;

// A stage of the image processing node.
public final class CropStage {

	/**
	 * The camera control is fixed at construction.
	 */
	public final ControlHandle cameraControl;

	public CropStage(ControlHandle cameraControl) {
		this.cameraControl = cameraControl;
	}
}
