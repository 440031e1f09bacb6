package app.camera;

import android.util.Size;

import java.util.List;

import core.CaptureListener;
import core.SurfaceHandle;
import edges.EdgeHolder;

// The camera side of a capture pipeline: size, formats, its two input edges, and the callbacks
// and surfaces set on it.
public final class CaptureInput {

	/**
	 * Size, format, formats and the virtual flag are fixed at construction.
	 */
	public final Size size;
	public final int format;
	public final List<Integer> formats;
	public final boolean virtual;
	/**
	 * The two input edges; each delivers to whatever consumer it holds when something is sent.
	 */
	public final EdgeHolder primaryEdge, secondaryEdge;
	/**
	 * Callbacks and surfaces start null and are set after construction.
	 */
	public CaptureListener primaryCallback, secondaryCallback;
	public SurfaceHandle surface, secondarySurface, outputSurface;

	public CaptureInput(Size size, int format, List<Integer> formats, boolean virtual, EdgeHolder primaryEdge, EdgeHolder secondaryEdge) {
		this.size = size;
		this.format = format;
		this.formats = formats;
		this.virtual = virtual;
		this.primaryEdge = primaryEdge;
		this.secondaryEdge = secondaryEdge;
	}
}
