// Stand-in for a play-services internal: the main-thread check.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.os.Looper;

public final class K_2 {

	public static void a() {
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			throw new IllegalStateException("Not on the main thread");
		}
	}
}
