// Stand-in for a play-services internal: a failed result, handed on to Kotlin's Result.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import kotlin.ResultKt;

public final class u6 {

	public static Object a(Throwable error) {
		return ResultKt.createFailure(error);
	}
}
