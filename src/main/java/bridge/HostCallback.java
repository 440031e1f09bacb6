package bridge;

// A callback of the host API, made for a Dart-side instance.
public final class HostCallback {

	/**
	 * Holds the host it was made from, fixed at construction.
	 */
	public final ApiHost host;

	public HostCallback(ApiHost host) {
		this.host = host;
	}
}
