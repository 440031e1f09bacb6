package core;

import android.util.Size;
import android.view.Surface;

// A surface of a fixed size and format.
public final class FixedSurface extends SurfaceHandle {

	/**
	 * Close, inherited, only completes the termination future; it does not release surface.
	 */
	public final Surface surface;
	public final Size size;
	public final int format;

	public FixedSurface(Surface surface, Size size, int format) {
		this.surface = surface;
		this.size = size;
		this.format = format;
	}
}
