package ciphers;

import android.content.Context;

// How stored values are encrypted, the SDK each way needs, and how its storage cipher is made.
public enum StorageCipherAlgorithm {
	/**
	 * The last number is the mode StandardStorageCipher reads: 0 for CBC, 1 for GCM, which needs
	 * SDK 28.
	 */
	AES_CBC_PKCS7Padding(1, (context, keyCipher) -> new StandardStorageCipher(context, keyCipher, 0)),
	AES_GCM_NoPadding(28, (context, keyCipher) -> new StandardStorageCipher(context, keyCipher, 1));

	public final int minSdk;
	public final Factory storageCipherFactory;

	StorageCipherAlgorithm(int minSdk, Factory storageCipherFactory) {
		this.minSdk = minSdk;
		this.storageCipherFactory = storageCipherFactory;
	}

	public interface Factory {
		StorageCipher create(Context context, KeyCipher keyCipher) throws Exception;
	}
}
