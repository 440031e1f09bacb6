package options;

// Option keys of where work runs.
public final class IoOptions {
	public static final String EXECUTOR = "io.executor";
}
