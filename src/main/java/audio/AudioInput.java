package audio;

import java.util.concurrent.Executor;

// A source of audio, released on its executor.
public final class AudioInput {

	public final Executor executor;
	public boolean released;

	public AudioInput(Executor executor) {
		this.executor = executor;
	}

	/**
	 * Only sets the flag, so repeated calls do no harm; executor is not used here.
	 */
	public void release() {
		released = true;
	}
}
