package app.camera;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import resolvers.Completer;
import securestorage.ResultCallback;

// A capture waiting for its image: its id and the attempt it belongs to.
public final class CaptureRequest {

	public final int requestId;
	public final Attempt pipeline;

	public CaptureRequest(int requestId, Attempt pipeline) {
		this.requestId = requestId;
		this.pipeline = pipeline;
	}

	// One attempt at a capture; its result completes with the image or fails.
	public static final class Attempt {
		public final Retry current;
		/**
		 * Takes the retry state that outlives the attempt, not the attempt itself.
		 */
		public final Consumer<Retry> retrySink;
		public final Completer result = new Completer();
		/**
		 * Set only by finish and never cleared, so it stays true once the attempt ends.
		 */
		public boolean completed;

		public Attempt(Retry current, Consumer<Retry> retrySink) {
			this.current = current;
			this.retrySink = retrySink;
		}

		/**
		 * Marks the attempt done without touching result, which is completed separately.
		 */
		public void finish() {
			completed = true;
		}
	}

	// What outlives each attempt: the retries left, and where the final failure is reported.
	public static final class Retry {
		/**
		 * The one mutable field here, since the count carries over from attempt to attempt.
		 */
		public int remainingRetries;
		public final Executor executor;
		public final ResultCallback callback;

		public Retry(int remainingRetries, Executor executor, ResultCallback callback) {
			this.remainingRetries = remainingRetries;
			this.executor = executor;
			this.callback = callback;
		}
	}
}
