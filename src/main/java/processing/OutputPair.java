package processing;

import android.graphics.Rect;

// The two outputs of a dual-surface node, each with its crop, rotation, mirroring and format.
public final class OutputPair {

	public final Target primary, secondary;

	public OutputPair(Target primary, Target secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	public static final class Target {
		public final Rect cropRect;
		public final int rotationDegrees;
		public final boolean mirroring;
		public final int format;

		public Target(Rect cropRect, int rotationDegrees, boolean mirroring, int format) {
			this.cropRect = cropRect;
			this.rotationDegrees = rotationDegrees;
			this.mirroring = mirroring;
			this.format = format;
		}
	}
}
