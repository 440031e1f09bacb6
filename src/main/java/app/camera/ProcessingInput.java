package app.camera;

import java.util.List;

import edges.EdgeHolder;

// What a capture pipeline hands to the processing node: two edges and the formats.
public final class ProcessingInput {

	/**
	 * Both edges are fixed; only the consumer each holds can change. formats travels beside the
	 * single format.
	 */
	public final EdgeHolder primaryEdge, secondaryEdge;
	public final int format;
	public final List<Integer> formats;

	public ProcessingInput(EdgeHolder primaryEdge, EdgeHolder secondaryEdge, int format, List<Integer> formats) {
		this.primaryEdge = primaryEdge;
		this.secondaryEdge = secondaryEdge;
		this.format = format;
		this.formats = formats;
	}
}
