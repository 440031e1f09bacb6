package app.camera;

import fetch.FetchTask;
import resolvers.Completer;

// Work for an executor, chosen by kind: 5 reports a capture's final failure to its retry's
// callback, 12 runs a fetch task and completes the completer with its result or failure.
public final class DispatchTask implements Runnable {

	public final int kind;
	public final Object primary, secondary;

	public DispatchTask(int kind, Object primary, Object secondary) {
		this.kind = kind;
		this.primary = primary;
		this.secondary = secondary;
	}

	@Override
	public void run() {
		switch (kind) {
		case 5:
			((CaptureRequest.Retry) primary).callback.onError((Exception) secondary);
			break;
		// Every kind other than 5 lands here, not just 12.
		default:
			final Completer completer = (Completer) secondary;
			// An exception thrown by set itself is also caught and passed to fail; an Error
			// escapes.
			try {
				completer.set(((FetchTask) primary).work.call());
			} catch (Exception e) {
				completer.fail(e);
			}
			break;
		}
	}
}
