/*
 * Wraps an ImageReader made in the constructor and exposes its surface, latest image and close
 * through both interfaces. Each availability callback is moved onto the given executor, and this
 * object is passed as the queue, so listeners acquire images through it.
 */
package camera;

import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import java.util.concurrent.Executor;

import cameracore.ImageAvailableListener;
import cameracore.ImageQueue;
import core.CaptureListener;
import core.ImageSource;

// An image source over an android.media.ImageReader, with the capture listener that goes with it.
public class ReaderSource implements ImageSource, ImageQueue {

	public final ImageReader reader;
	/**
	 * An empty listener: every method keeps the interface's default.
	 */
	public final CaptureListener callback = new CaptureListener() {
	};

	public ReaderSource(int width, int height, int format, int maxImages) {
		reader = ImageReader.newInstance(width, height, format, maxImages);
	}

	@Override
	public Surface getSurface() {
		return reader.getSurface();
	}

	@Override
	public void setListener(ImageAvailableListener listener, Executor executor) {
		// With a null handler, ImageReader calls back on the calling thread's looper, and the
		// listener itself then runs on the executor.
		reader.setOnImageAvailableListener(r -> executor.execute(() -> listener.onImageAvailable(this)), null);
	}

	@Override
	public Image acquireLatestImage() {
		return reader.acquireLatestImage();
	}

	@Override
	public void close() {
		reader.close();
	}
}
