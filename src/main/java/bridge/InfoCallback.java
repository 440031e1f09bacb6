package bridge;

// Hears the Dart side's reply to the new info instance it was made for.
public final class InfoCallback extends InstanceCallback {

	/**
	 * Adds nothing to InstanceCallback; only the type differs.
	 */
	public InfoCallback(Object instance) {
		super(instance);
	}
}
