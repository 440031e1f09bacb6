package asyncfunctions;

import futures.PendingResult;

// Turns a value into a future.
public interface AsyncTransform {
	/**
	 * Returns a future, so the transform may complete after this call returns.
	 */
	PendingResult apply(Object input);
}
