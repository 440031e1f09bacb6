package ciphers;

import android.content.Context;

import securestorage.StorageConfig;

// How the storage key is wrapped, the SDK each way needs, and how its key cipher is made.
public enum KeyCipherAlgorithm {
	/**
	 * minSdk is the lowest SDK level each way may be used on; the AES way needs 23.
	 */
	RSA_ECB_PKCS1Padding(1, (context, config) -> new KeyCipher(context, config, true)),
	/**
	 * An AES key that needs authentication is made through AuthKeyCipher; both branches wrap with
	 * AES, not RSA.
	 */
	AES_GCM_NoPadding(23, (context, config) -> config.authenticationRequired
			? new AuthKeyCipher(context, config)
			: new KeyCipher(context, config, false));

	public final int minSdk;
	public final Factory keyCipherFactory;

	KeyCipherAlgorithm(int minSdk, Factory keyCipherFactory) {
		this.minSdk = minSdk;
		this.keyCipherFactory = keyCipherFactory;
	}

	public interface Factory {
		KeyCipher create(Context context, StorageConfig config) throws Exception;
	}
}
