package app.camera;

import java.util.function.Consumer;

import pipeline.CapturePipeline;

// Listens on an input edge of a capture pipeline: on 0 and 1 a request that arrives becomes the
// pending one; what arrives on 2, the other input edge, goes on through the output's other edge.
public final class EdgeListener implements Consumer<Object> {

	public final CapturePipeline pipeline;
	public final int kind;

	public EdgeListener(CapturePipeline pipeline, int kind) {
		this.pipeline = pipeline;
		this.kind = kind;
	}

	@Override
	public void accept(Object value) {
		if (kind == 2) {
			// The output's secondary edge must have a consumer by now, or this throws
			// NullPointerException.
			pipeline.output.secondaryEdge.consumer.accept(value);
		} else {
			// Any kind but 2; a newer request replaces an earlier one not yet taken.
			pipeline.pendingRequest = value;
		}
	}
}
