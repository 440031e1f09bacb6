package edges;

import android.util.Size;

import checks.Conditions;

// An output of a processing node: its spec, whether it has the camera's transform, and the surface
// its consumer is to provide once linked.
public final class OutputEdge {

	public final Spec spec;
	public final boolean hasCameraTransform;
	public final PendingSurface pendingSurface = new PendingSurface();
	public boolean consumerLinked, closed;

	public OutputEdge(Size resolution, boolean hasCameraTransform) {
		spec = new Spec(resolution);
		this.hasCameraTransform = hasCameraTransform;
	}

	public void checkNotClosed() {
		Conditions.requireState("Edge is already closed.", !closed);
	}

	public static final class Spec {
		public final Size resolution;

		Spec(Size resolution) {
			this.resolution = resolution;
		}
	}
}
