package video;

import java.util.concurrent.atomic.AtomicBoolean;

import cameracore.SessionConfigHolder;
import cameracore.TagBundle;
import core.CaptureListener;
import resolvers.Completer;

// Sets the completer when a capture result carries its tag, then removes itself from the builder
// unless cancellation has flipped the flag first.
public final class StreamUpdateCallback implements CaptureListener {

	public final AtomicBoolean done;
	public final Completer completer;
	public final SessionConfigHolder holder;

	public StreamUpdateCallback(AtomicBoolean done, Completer completer, SessionConfigHolder holder) {
		this.done = done;
		this.completer = completer;
		this.holder = holder;
	}

	@Override
	public void onCaptureCompleted(TagBundle result) {
		final Object tag = result.tags.get("androidx.camera.video.VideoCapture.streamUpdate");
		if (tag != null && (int) tag == completer.hashCode() && completer.set(null) && !done.getAndSet(true)) {
			holder.builder.removeCameraCallback(this);
		}
	}
}
