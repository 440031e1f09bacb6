package surface;

import android.view.Surface;

import camera.InputInfo;
import resolvers.Completer;

// A surface a processor draws on, from its two inputs; closeCompleter completes when it is closed.
public final class SurfaceOutput {

	public final Surface surface;
	public final int format;
	public final InputInfo primary, secondary;
	public Completer closeCompleter;

	public SurfaceOutput(Surface surface, int format, InputInfo primary, InputInfo secondary) {
		this.surface = surface;
		this.format = format;
		this.primary = primary;
		this.secondary = secondary;
	}
}
