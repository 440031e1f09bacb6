// Stand-in for a play-services internal: the executors, direct (a), default I/O (c) and main thread (d).
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class P_2 {

	static final Executor IO = Executors.newCachedThreadPool();

	public static Executor a() {
		return Runnable::run;
	}

	public static Executor c() {
		return IO;
	}

	public static Executor d() {
		return command -> new Handler(Looper.getMainLooper()).post(command);
	}
}
