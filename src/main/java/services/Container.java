package services;

import android.media.Image;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import components.QualifiedKey;
import provider.ValueProvider;

// Holds components by Class or QualifiedKey for the factories that read them, and, as a capture
// node, the request that waits for an image.
public abstract class Container {

	public final Map<Object, Object> components = new HashMap<>();
	public Object pendingRequest;

	public abstract void deliverImage(Image image);

	public Object get(Class<?> type) {
		return components.get(type);
	}

	public Object getQualified(QualifiedKey key) {
		return components.get(key);
	}

	// Every component of the key's type.
	public Set<Object> setOf(QualifiedKey key) {
		final Set<Object> found = new HashSet<>();
		for (Object component : components.values()) {
			if (key.type.isInstance(component)) {
				found.add(component);
			}
		}
		return found;
	}

	public ValueProvider getProvider(Class<?> type) {
		return () -> get(type);
	}
}
