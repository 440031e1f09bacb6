package app.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.util.Pair;

import java.util.concurrent.Executor;

import bitmaps.BitmapStage;
import bytes.BytesStage;
import common.ControlHandle;
import conversion.ConversionStage;
import cropping.CropStage;
import packets.PacketStage;
import saving.SaveStage;
import yuv.YuvStage;

// Completes each capture request with the image the capture pipeline hands on with it.
public final class ImageProcessingNode {

	public final Executor executor;
	public final CameraCharacteristics characteristics;
	public ProcessingInput input;
	public ConversionStage primaryConversion, secondaryConversion;
	public CropStage cropStage;
	public BitmapStage bitmapStage;
	public BytesStage bytesStage;
	public SaveStage saveStage;
	public PacketStage packetStage;
	public YuvStage yuvStage;
	public ControlHandle cameraControl;
	public boolean yuvRequested;

	public ImageProcessingNode(Executor executor, CameraCharacteristics characteristics) {
		this.executor = executor;
		this.characteristics = characteristics;
	}

	// The attempt ends at once; its result is set on the node's executor.
	void process(Pair<Image, CaptureRequest> packet) {
		// packet.first is the image and packet.second its request; the request's pipeline field
		// holds the attempt.
		final CaptureRequest.Attempt attempt = packet.second.pipeline;
		// Marked done before the result is set, so completed may read true while result is still
		// pending.
		attempt.finish();
		// The image is handed on as is and not closed here, so whoever takes the result owns it.
		executor.execute(() -> attempt.result.set(packet.first));
	}
}
