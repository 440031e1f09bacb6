package reader;

import core.ImageSource;

// An image source that is closed once only.
public final class GuardedReader {

	public final ImageSource source;
	public boolean closed;

	public GuardedReader(ImageSource source) {
		this.source = source;
	}

	public void close() {
		if (!closed) {
			closed = true;
			source.close();
		}
	}
}
