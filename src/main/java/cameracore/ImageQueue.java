package cameracore;

import android.media.Image;

// Where images wait to be acquired; acquiring may throw IllegalStateException.
public interface ImageQueue {
	/**
	 * ReaderSource passes ImageReader's null through when no image is waiting.
	 */
	Image acquireLatestImage();
}
