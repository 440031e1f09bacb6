package checks;

// Checks that state holds.
public final class Conditions {

	public static void requireState(String message, boolean condition) {
		// Throws only when false; the caller builds the message even when the check passes.
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}
}
