// Stand-in for a play-services internal: makes an image reader of its own.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import com.google.android.gms.internal.measurement.P1_2;

public final class h7 {

	public static P1_2 a(int width, int height, int format, int maxImages) {
		return new P1_2(width, height, format, maxImages);
	}
}
