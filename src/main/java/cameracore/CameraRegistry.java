package cameracore;

import resolvers.Completer;

// The registry of cameras: the completer of its deinit is kept under its lock.
public final class CameraRegistry {
	public final Object lock = new Object();
	/**
	 * Null until set; lock is the only guard this class offers for it.
	 */
	public Completer deinitCompleter;
}
