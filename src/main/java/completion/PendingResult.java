package completion;

import securestorage.ResultCallback;

// A future that a migration step completes through its callback.
public final class PendingResult extends futures.PendingResult implements ResultCallback {

	/**
	 * Bridges a ResultCallback to the future: a result sets it, an error fails it.
	 */
	@Override
	public void onResult(Object result) {
		set(result);
	}

	@Override
	public void onError(Exception error) {
		fail(error);
	}
}
