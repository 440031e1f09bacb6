package core;

// Option keys of a capture's output.
public final class OutputOptions {
	/**
	 * The strings are the option keys themselves; renaming one moves where the option is stored.
	 */
	public static final String SECONDARY_MODE = "output.secondaryMode";
	public static final String OUTPUT_FORMAT = "output.format";
}
