package cameracore;

import java.util.concurrent.atomic.AtomicBoolean;

import video.StreamUpdateCallback;

// Runs when the stream update is cancelled: whichever of it and the callback flips the flag first
// removes the callback.
public final class CallbackTask implements Runnable {

	public final AtomicBoolean done;
	public final SessionConfigHolder holder;
	public final StreamUpdateCallback listener;
	public final int kind;

	public CallbackTask(AtomicBoolean done, SessionConfigHolder holder, StreamUpdateCallback listener, int kind) {
		this.done = done;
		this.holder = holder;
		this.listener = listener;
		this.kind = kind;
	}

	@Override
	public void run() {
		// getAndSet lets only the first of this task and the callback remove the listener; kind is
		// not read.
		if (!done.getAndSet(true)) {
			holder.builder.removeCameraCallback(listener);
		}
	}
}
