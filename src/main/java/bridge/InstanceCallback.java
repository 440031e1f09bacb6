package bridge;

// Hears the Dart side's reply to the new instance it was made for.
public class InstanceCallback {

	/**
	 * Kept as Object, so an instance of any type can be held.
	 */
	public final Object instance;

	public InstanceCallback(Object instance) {
		this.instance = instance;
	}
}
