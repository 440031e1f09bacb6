package securestorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.camera.SecureStorageNode;
import ciphers.StorageCipher;

// Values kept in preferences, encrypted with the storage cipher that the algorithms gave.
public final class SecureStorage {

	public final Context context;
	public final SecureStorageNode cipherAlgorithms;
	public SharedPreferences preferences;
	public StorageCipher storageCipher;

	public SecureStorage(Context context, SecureStorageNode cipherAlgorithms, SharedPreferences preferences, StorageCipher storageCipher) {
		this.context = context;
		this.cipherAlgorithms = cipherAlgorithms;
		this.preferences = preferences;
		this.storageCipher = storageCipher;
	}

	// Moves every entry of the encrypted preferences into the plain ones, encrypted with the
	// storage's cipher.
	public static void migrateFromEncrypted(SecureStorage storage, SharedPreferences encryptedPrefs, SharedPreferences plainPrefs) throws Exception {
		encryptAll(encryptedPrefs.getAll(), plainPrefs, storage.storageCipher);
		encryptedPrefs.edit().clear().commit();
	}

	// Writes each value encrypted, in Base64, under its key.
	public static void encryptAll(Map<String, ?> data, SharedPreferences prefs, StorageCipher cipher) throws Exception {
		final SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> entry : data.entrySet()) {
			final byte[] value = String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8);
			editor.putString(entry.getKey(), Base64.encodeToString(cipher.encrypt(value), Base64.NO_WRAP));
		}
		editor.commit();
	}
}
