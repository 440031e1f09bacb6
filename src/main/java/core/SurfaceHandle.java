package core;

import futures.PendingResult;

// A surface to close; its termination future completes once it is closed.
public class SurfaceHandle {

	public final PendingResult terminationFuture = new PendingResult();

	public void close() {
		// Termination completes with null; the future carries no value.
		terminationFuture.set(null);
	}
}
