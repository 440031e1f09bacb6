package app.camera;

import reader.GuardedReader;

// Closes a reader once its surface has terminated; kind 1 has no reader to close.
public final class ReaderCloser implements Runnable {

	public final GuardedReader reader;
	public final int kind;

	public ReaderCloser(GuardedReader reader, int kind) {
		this.reader = reader;
		this.kind = kind;
	}

	@Override
	public void run() {
		// kind is not read; a null reader, as kind 1 has, makes this do nothing.
		if (reader != null) {
			reader.close();
		}
	}
}
