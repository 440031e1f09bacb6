package camera;

import android.graphics.Rect;
import android.util.Size;

import core.CameraHandle;

// What a linked output is drawn from: size, crop, the camera (where it has the camera's transform),
// rotation and mirroring.
public final class InputInfo {

	/**
	 * Fixed once built; LinkFunction draws each output from two of these, a primary and a
	 * secondary.
	 */
	public final Size size;
	public final Rect cropRect;
	public final CameraHandle camera;
	public final int rotationDegrees;
	public final boolean mirroring;

	public InputInfo(Size size, Rect cropRect, CameraHandle camera, int rotationDegrees, boolean mirroring) {
		this.size = size;
		this.cropRect = cropRect;
		this.camera = camera;
		this.rotationDegrees = rotationDegrees;
		this.mirroring = mirroring;
	}
}
