package lookup;

import android.util.Range;

import java.util.HashMap;
import java.util.Map;

import bridge.ChannelError;

// The instance manager: instances made on the Dart side, kept by their identifiers.
public final class LongResolver {

	private final Map<Long, Object> instances = new HashMap<>();

	public void registerCallback(Long id, Object callback) {
		add(id, callback);
	}

	public void registerRange(Long id, Range<Integer> range) {
		add(id, range);
	}

	public Object resolve(Long id) {
		return instances.get(id);
	}

	// An identifier holds one instance only.
	private void add(Long id, Object instance) {
		if (instances.containsKey(id)) {
			throw new ChannelError("identifier-in-use", "Identifier has already been added: " + id, null);
		}
		instances.put(id, instance);
	}
}
