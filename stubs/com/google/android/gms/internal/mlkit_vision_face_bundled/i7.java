// Stand-in for a play-services internal: the debug log.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.util.Log;

public final class i7 {

	public static void a(String tag, String message) {
		Log.d(tag, message);
	}
}
