package cameracore;

// Hears that an image source has an image to acquire.
public interface ImageAvailableListener {
	/**
	 * The source is passed in so the listener can acquire from it directly.
	 */
	void onImageAvailable(ImageQueue reader);
}
