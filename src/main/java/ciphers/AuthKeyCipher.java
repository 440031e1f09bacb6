package ciphers;

import android.content.Context;

import securestorage.StorageConfig;

// The AES key cipher whose Keystore key needs the user's authentication.
public final class AuthKeyCipher extends KeyCipher {

	public AuthKeyCipher(Context context, StorageConfig config) throws Exception {
		// An AES key cipher; the alias ends in AES.auth only when config asks for authentication.
		super(context, config, false);
	}
}
