/*
 * When run, copies a finished deferred task's outcome onto a completer, which gets a value, a
 * failure or a cancellation.
 */
package callback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import jobs.DeferredTask;
import resolvers.Completer;

// Hands a finished deferred's value, failure or cancellation on to the completer.
public final class CompletionForwarder implements Runnable {

	public final int kind;
	public final Completer completer;
	public final DeferredTask deferred;

	public CompletionForwarder(int kind, Completer completer, DeferredTask deferred) {
		this.kind = kind;
		this.completer = completer;
		this.deferred = deferred;
	}

	@Override
	public void run() {
		try {
			// get() waits if the deferred has not finished yet.
			completer.set(deferred.get());
		} catch (CancellationException e) {
			// A cancelled deferred cancels the completer, passing false.
			completer.cancel(false);
		} catch (ExecutionException e) {
			// Unwrapping the ExecutionException makes the completer fail with the deferred's own
			// exception, not the wrapper.
			completer.fail(e.getCause());
		} catch (InterruptedException e) {
			completer.fail(e);
		}
	}
}
