package edges;

import futures.PendingResult;

// A surface to come: its future completes when the consumer provides it.
public final class PendingSurface {

	private final PendingResult future = new PendingResult();

	public PendingResult getFuture() {
		return future;
	}
}
