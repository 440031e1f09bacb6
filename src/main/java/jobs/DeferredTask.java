package jobs;

import futures.PendingResult;

// A value computed later; its handlers run once it is set, fails or is cancelled.
public final class DeferredTask extends PendingResult {

	public void onCompletion(boolean onCancelling, HandlerAdapter handler) {
		addListener(handler, Runnable::run);
	}
}
