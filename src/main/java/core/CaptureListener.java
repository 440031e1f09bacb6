package core;

import cameracore.TagBundle;

// Hears of capture results, with the tags they carry.
public interface CaptureListener {
	/**
	 * Empty default, so an implementer overrides only the callbacks it needs.
	 */
	default void onCaptureCompleted(TagBundle result) {
	}
}
