package edges;

import android.view.Surface;

import asyncfunctions.AsyncTransform;
import camera.InputInfo;
import futures.PendingResult;
import surface.SurfaceOutput;
import transform.Mapper;

// The async step of linking an output edge: the provided surface becomes a surface output drawn
// from the two inputs.
public final class LinkFunction implements AsyncTransform, Mapper {

	public final OutputEdge edge;
	public final PendingSurface pendingSurface;
	public final int format;
	public final InputInfo primary, secondary;

	public LinkFunction(OutputEdge edge, PendingSurface pendingSurface, int format, InputInfo primary, InputInfo secondary) {
		this.edge = edge;
		this.pendingSurface = pendingSurface;
		this.format = format;
		this.primary = primary;
		this.secondary = secondary;
	}

	@Override
	public PendingResult apply(Object surface) {
		final PendingResult output = new PendingResult();
		// A non-Surface input throws ClassCastException; the returned future is already complete.
		output.set(new SurfaceOutput((Surface) surface, format, primary, secondary));
		return output;
	}

	@Override
	public Object map(Object surface) {
		// Returns the future from apply, not the SurfaceOutput inside it.
		return apply(surface);
	}
}
