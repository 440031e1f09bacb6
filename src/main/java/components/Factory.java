package components;

import services.Container;

// Makes a component from what a container holds.
public interface Factory {
	/**
	 * The result is untyped, so callers cast it to the component's type.
	 */
	Object create(Container container);
}
