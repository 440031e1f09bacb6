package components;

import audio.AudioInput;
import resolvers.Completer;

// Work for an executor; kind 12 releases an audio source and then completes the completer.
public final class IndexedTask implements Runnable {

	public final int kind;
	public final Object primary, secondary;

	public IndexedTask(int kind, Object primary, Object secondary) {
		this.kind = kind;
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * kind is not read; the source is released first, so the completer finishes only after
	 * release.
	 */
	@Override
	public void run() {
		((AudioInput) primary).release();
		((Completer) secondary).set(null);
	}
}
