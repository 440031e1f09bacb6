package resolvers;

import java.util.concurrent.Executor;

import futures.PendingResult;

// Completes the future a Resolver is given: set, fail, or cancel it.
public final class Completer extends PendingResult {

	// The listener runs only if the future is cancelled.
	public void addCancellationListener(Runnable listener, Executor executor) {
		addListener(() -> {
			if (isCancelled()) {
				listener.run();
			}
		}, executor);
	}
}
