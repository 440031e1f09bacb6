package core;

import java.util.ArrayList;
import java.util.List;

import cameracore.SessionConfigHolder;
import cameracore.TagBundle;

// Builds a session's configuration: its tags and the callbacks that hear its capture results.
public final class SessionBuilder {

	public final TagBundle tagBundle = new TagBundle();
	public final List<CaptureListener> cameraCallbacks = new ArrayList<>();

	public void addCameraCallback(CaptureListener callback) {
		// Duplicates are kept; remove drops only the first equal entry and does nothing if absent.
		cameraCallbacks.add(callback);
	}

	public void removeCameraCallback(CaptureListener callback) {
		cameraCallbacks.remove(callback);
	}

	public SessionConfigHolder build() {
		// Wraps this builder, not a copy.
		return new SessionConfigHolder(this);
	}
}
