// Stand-in for a play-services internal: reports a failed pigeon_newInstance call; w builds the
// ChannelError and goes on as v.
package com.google.android.gms.internal.measurement;

import android.util.Log;

import bridge.ChannelError;

public final class x1_2 {

	public static void v(Throwable error, String typeName, Object instance) {
		Log.e("x1_2", "pigeon_newInstance of " + typeName + " failed for " + instance, error);
	}

	public static void w(String code, String message, String details, String typeName, Object instance) {
		v(new ChannelError(code, message, details), typeName, instance);
	}
}
