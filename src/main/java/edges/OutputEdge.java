package edges;

import android.util.Size;

import checks.Conditions;
import surface.SurfaceOutput;

// An output of a processing node: its spec, whether it has the camera's transform, the surface its
// consumer is to provide, and the output drawn on it once linked.
public final class OutputEdge {

	public final Spec spec;
	public final boolean hasCameraTransform;
	public final PendingSurface pendingSurface = new PendingSurface();
	/**
	 * Both start false; output stays null until linking sets it.
	 */
	public boolean consumerLinked, closed;
	public SurfaceOutput output;

	public OutputEdge(Size resolution, boolean hasCameraTransform) {
		spec = new Spec(resolution);
		this.hasCameraTransform = hasCameraTransform;
	}

	public void checkNotClosed() {
		// Throws IllegalStateException once closed is true.
		Conditions.requireState("Edge is already closed.", !closed);
	}

	public static final class Spec {
		public final Size resolution;

		/**
		 * Package-private, so only classes in edges can build a spec.
		 */
		Spec(Size resolution) {
			this.resolution = resolution;
		}
	}
}
