package options;

// Option keys that name a target.
public final class TargetOptions {
	public static final String TARGET_NAME = "target.name";
}
