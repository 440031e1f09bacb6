package edges;

import java.util.function.Consumer;

// An edge between nodes: what is sent on it goes to its consumer.
public final class EdgeHolder {
	/**
	 * Null until set; sending on the edge before then throws NullPointerException.
	 */
	public Consumer<Object> consumer;
}
