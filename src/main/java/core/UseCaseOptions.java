package core;

// Option keys of a use case.
public final class UseCaseOptions {
	/**
	 * The string is the key itself; changing it moves where the unpacker is stored.
	 */
	public static final String UNPACKER = "useCase.unpacker";
}
