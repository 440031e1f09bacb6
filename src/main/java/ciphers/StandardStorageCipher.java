/*
 * Loads its AES key from the SecureStorageKeys preferences under the key cipher's alias and
 * unwraps it. On first use it instead generates a 256-bit key and stores it wrapped and
 * Base64-encoded. Each encrypt and decrypt call builds a fresh Cipher for the mode and hands it,
 * with the context, to CipherProvider.
 */
package ciphers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

import runtime.CipherProvider;

// Encrypts with an AES key kept in the app's preferences, wrapped by the key cipher: mode 1 is
// AES/GCM/NoPadding, mode 0 AES/CBC/PKCS7Padding; the IV leads each output.
public final class StandardStorageCipher implements StorageCipher {

	final Context context;
	public final int mode;
	final Key secretKey;

	public StandardStorageCipher(Context context, KeyCipher keyCipher, int mode) throws Exception {
		this.context = context;
		this.mode = mode;
		final SharedPreferences keys = context.getSharedPreferences("SecureStorageKeys", Context.MODE_PRIVATE);
		final String wrapped = keys.getString(keyCipher.alias, null);
		// A stored value means the key already exists; it can only be unwrapped by the key cipher
		// whose alias wrapped it.
		if (wrapped != null) {
			secretKey = keyCipher.unwrap(Base64.decode(wrapped, Base64.NO_WRAP), "AES");
			return;
		}
		final KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(256);
		secretKey = generator.generateKey();
		// commit writes synchronously, so the wrapped key is stored before the constructor
		// returns.
		keys.edit().putString(keyCipher.alias, Base64.encodeToString(keyCipher.wrap(secretKey), Base64.NO_WRAP)).commit();
	}

	Cipher cipher() throws Exception {
		// Mode 1 picks GCM; any other value, not only 0, picks CBC.
		return Cipher.getInstance(mode == 1 ? "AES/GCM/NoPadding" : "AES/CBC/PKCS7Padding");
	}

	@Override
	public byte[] encrypt(byte[] input) throws Exception {
		final Cipher cipher = cipher();
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return new CipherProvider(context, cipher).encrypt(input);
	}

	@Override
	public byte[] decrypt(byte[] input) throws Exception {
		final Cipher cipher = cipher();
		// GCM reads a 12-byte IV with a 128-bit tag; CBC reads a 16-byte IV, one AES block. Both
		// read it from the start of the input.
		cipher.init(Cipher.DECRYPT_MODE, secretKey, mode == 1
				? new GCMParameterSpec(128, input, 0, 12)
				: new IvParameterSpec(input, 0, 16));
		return new CipherProvider(context, cipher).decrypt(input);
	}
}
