package cameracore;

import java.util.HashMap;
import java.util.Map;

// Tags that a session's capture results carry.
public final class TagBundle {
	/**
	 * A plain HashMap: null keys and values are allowed and access is unsynchronized.
	 */
	public final Map<String, Object> tags = new HashMap<>();
}
