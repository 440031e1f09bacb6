package jobs;

import callback.CompletionForwarder;

// Runs a completion handler.
public final class HandlerAdapter implements Runnable {

	public final int kind;
	public final CompletionForwarder handler;

	public HandlerAdapter(int kind, CompletionForwarder handler) {
		this.kind = kind;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.run();
	}
}
