package app.camera;

import android.media.Image;
import android.util.Pair;

import java.util.function.Consumer;

// Listens on an edge of the processing node and hands it each image with its request.
public final class ProcessingEdgeListener implements Consumer<Object> {

	public final ImageProcessingNode node;
	public final int kind;

	public ProcessingEdgeListener(ImageProcessingNode node, int kind) {
		this.node = node;
		this.kind = kind;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void accept(Object packet) {
		// A non-Pair fails here with ClassCastException; a Pair holding other types fails only
		// inside process. kind is not read.
		node.process((Pair<Image, CaptureRequest>) packet);
	}
}
