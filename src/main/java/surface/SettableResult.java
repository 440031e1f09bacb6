package surface;

import resolvers.Completer;

// A result set later through its completer.
public final class SettableResult {
	public Completer completer;
}
