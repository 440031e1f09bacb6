package core;

import android.view.Surface;

import java.util.concurrent.Executor;

import cameracore.ImageAvailableListener;

// A source of images: the surface the camera draws on, and who hears of each image.
public interface ImageSource {
	Surface getSurface();

	/**
	 * The listener runs on executor, not on the thread that produced the image.
	 */
	void setListener(ImageAvailableListener listener, Executor executor);

	void close();
}
