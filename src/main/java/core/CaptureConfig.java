package core;

import java.util.HashMap;
import java.util.Map;

// The options of an image capture, and the buffer format the camera writes.
public class CaptureConfig {

	public static final String BUFFER_FORMAT = "capture.bufferFormat";
	public static final String READER_PROVIDER = "capture.readerProvider";

	public final Map<String, Object> options = new HashMap<>();
	/**
	 * Fixed at construction; only options changes afterwards.
	 */
	public final int bufferFormat;

	public CaptureConfig(int bufferFormat) {
		this.bufferFormat = bufferFormat;
	}

	public Object retrieveOption(String key, Object valueIfMissing) {
		// containsKey, not a null check: a key mapped to null returns null, not valueIfMissing.
		return options.containsKey(key) ? options.get(key) : valueIfMissing;
	}

	public int getBufferFormat() {
		return bufferFormat;
	}
}
