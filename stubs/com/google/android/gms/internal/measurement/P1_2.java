// Stand-in for a play-services internal: an image reader over its own android.media.ImageReader.
package com.google.android.gms.internal.measurement;

import camera.ReaderSource;

public final class P1_2 extends ReaderSource {

	public P1_2(int width, int height, int format, int maxImages) {
		super(width, height, format, maxImages);
	}
}
