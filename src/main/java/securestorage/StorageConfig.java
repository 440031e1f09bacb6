package securestorage;

// What a key cipher is made with: whether its Keystore key needs the user's authentication.
public final class StorageConfig {

	public final boolean authenticationRequired;

	public StorageConfig(boolean authenticationRequired) {
		this.authenticationRequired = authenticationRequired;
	}
}
