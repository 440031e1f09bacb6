package pipeline;

import android.media.Image;
import android.util.Pair;

import app.camera.CaptureInput;
import app.camera.ProcessingInput;
import core.ImageSource;
import reader.GuardedReader;
import services.Container;

// A capture node: the camera's input, its readers, and the output to the processing node.
public final class CapturePipeline extends Container {

	public ImageSource imageReader;
	public CaptureInput input;
	public GuardedReader primaryReader, secondaryReader;
	public ProcessingInput output;

	// Hands the image with the pending request through the output's edge.
	@Override
	public void deliverImage(Image image) {
		output.primaryEdge.consumer.accept(Pair.create(image, pendingRequest));
	}
}
