package apps;

// An app, named; its data persists under its name.
public final class AppInstance {

	public final String name;

	public AppInstance(String name) {
		this.name = name;
	}

	public String persistenceKey() {
		// The name is the key unchanged, so two apps with one name share persisted data.
		return name;
	}
}
