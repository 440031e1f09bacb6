package platform;

// A request to drop the Dart side's strong reference to an instance.
public final class ReferenceRemoval {

	public final long identifier;

	public ReferenceRemoval(long identifier) {
		this.identifier = identifier;
	}
}
