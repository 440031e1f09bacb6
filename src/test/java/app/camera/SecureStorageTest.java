/*
 * Exercises SecureStorageNode, which these tests build in three shapes. From saved preferences
 * plus two algorithm names, it picks and records key and storage cipher algorithms. From a
 * storage, preferences and a MultiCallback, it moves EncryptedPreferences data into plain
 * preferences. From a storage, an unlocked Cipher and data, it re-encrypts under a
 * user-authenticated key. MemoryKeyStore is installed before each test so that "AndroidKeyStore"
 * lookups work under Robolectric. Each completion is checked through Guava's getDone, which throws
 * unless the future is already done, so assertNull proves it finished with null.
 */
package app.camera;

import static com.google.common.util.concurrent.Futures.getDone;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.Key;
import java.security.KeyStore;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import ciphers.KeyCipher;
import ciphers.KeyCipherAlgorithm;
import ciphers.StandardStorageCipher;
import ciphers.StorageCipher;
import ciphers.StorageCipherAlgorithm;
import common.MultiCallback;
import completion.PendingResult;
import keystore.MemoryKeyStore;
import preferences.EncryptedPreferences;
import runtime.CipherProvider;
import securestorage.SecureStorage;
import securestorage.StorageConfig;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

	static final byte[] SECRET = "secret".getBytes();
	static final StorageConfig PLAIN = new StorageConfig(false), BIOMETRIC = new StorageConfig(true);
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void installKeystore() {
		// install() adds the provider only once per JVM, so keys made by earlier tests stay in its
		// static maps.
		MemoryKeyStore.install();
	}

	SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	// The cipher of the user-authenticated key, unlocked for the given mode.
	static Cipher unlocked(KeyCipher keyCipher, int mode, byte[] iv) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		// A KeyStore must be loaded before any key lookup; null loads the provider's store without
		// a stream.
		keyStore.load(null);
		Key key = keyStore.getKey(keyCipher.alias, null);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// GCM with a 128-bit tag. For decryption the IV is read from the first 12 bytes of the
		// stored output, so that output must begin with it; for encryption a null spec lets the
		// cipher pick a fresh IV.
		cipher.init(mode, key, iv == null ? null : new GCMParameterSpec(128, iv, 0, 12));
		return cipher;
	}

	@Test
	public void choosesSavedAndRequestedAlgorithms() {
		SharedPreferences prefs = prefs("algorithms");
		SecureStorageNode node = new SecureStorageNode(prefs, "AES_GCM_NoPadding_BIOMETRIC", "AES_GCM_NoPadding", PLAIN);
		// On fresh preferences the first pair comes out as RSA with AES-CBC, the second pair
		// follows the AES_GCM_NoPadding names, and that name is written under
		// FlutterSecureSAlgorithmKey.
		assertSame(KeyCipherAlgorithm.RSA_ECB_PKCS1Padding, node.primary);
		assertSame(StorageCipherAlgorithm.AES_CBC_PKCS7Padding, node.secondary);
		assertSame(KeyCipherAlgorithm.AES_GCM_NoPadding, node.tertiary);
		assertSame(StorageCipherAlgorithm.AES_GCM_NoPadding, node.callback);
		assertEquals("AES_GCM_NoPadding", prefs.getString("FlutterSecureSAlgorithmKey", null));
		assertTrue(node.hasAlgorithmChanged());
		// Passing the name that is now stored gives no change.
		node = new SecureStorageNode(prefs, "AES_GCM_NoPadding", "AES_GCM_NoPadding", PLAIN);
		assertFalse(node.hasAlgorithmChanged());

		// At API level 22 the AES-GCM request falls back to RSA and AES-CBC. The level is set back
		// to 35 before the assertions, so the construction below runs at 35 again.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		node = new SecureStorageNode(prefs, "AES_GCM_NoPadding", "AES_GCM_NoPadding", PLAIN);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		assertSame(KeyCipherAlgorithm.RSA_ECB_PKCS1Padding, node.tertiary);
		assertSame(StorageCipherAlgorithm.AES_CBC_PKCS7Padding, node.callback);
		// A name that matches no algorithm is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new SecureStorageNode(prefs, "DES", "AES_GCM_NoPadding", PLAIN));
	}

	@Test
	public void storageCiphersReadBackAfterRestart() throws Exception {
		SecureStorageNode node = new SecureStorageNode(prefs("restart"), "AES_GCM_NoPadding", "AES_GCM_NoPadding", PLAIN);
		StandardStorageCipher saved = (StandardStorageCipher) node.createStorageCipher(context, null);
		StandardStorageCipher requested = (StandardStorageCipher) node.createKeyCipher(context, null);
		assertEquals(0, saved.mode);
		assertEquals(1, requested.mode);
		byte[] savedOutput = saved.encrypt(SECRET), requestedOutput = requested.encrypt(SECRET);
		// After a restart the pair requested before is the saved one.
		SecureStorageNode restarted = new SecureStorageNode(prefs("restart"), "RSA_ECB_PKCS1Padding", "AES_CBC_PKCS7Padding", PLAIN);
		// The restarted node's storage cipher decrypts requestedOutput and its key cipher decrypts
		// savedOutput, which also shows both keys are still in the key store.
		assertArrayEquals(SECRET, restarted.createStorageCipher(context, null).decrypt(requestedOutput));
		assertArrayEquals(SECRET, restarted.createKeyCipher(context, null).decrypt(savedOutput));
	}

	@Test
	public void migratesEncryptedPreferencesOrFallsBack() throws Exception {
		SecureStorageNode algorithms = new SecureStorageNode(prefs("migration"), "RSA_ECB_PKCS1Padding", "AES_CBC_PKCS7Padding", PLAIN);
		StorageCipher cipher = algorithms.createStorageCipher(context, null);
		SecureStorage storage = new SecureStorage(context, algorithms, null, cipher);
		EncryptedPreferences encrypted = new EncryptedPreferences(prefs("encrypted"));
		encrypted.edit().putString("token", "abc").commit();
		PendingResult done = new PendingResult();
		// onResult copies each entry into plain preferences as Base64 without line wraps over the
		// storage cipher's output. It then deletes the entry from the encrypted preferences, sets
		// the migrated flag, switches storage.preferences to plain and completes done with null.
		new SecureStorageNode(storage, encrypted, prefs("plain"), prefs("flags"), new MultiCallback(3, done, null, false), 3).onResult(null);
		assertSame(prefs("plain"), storage.preferences);
		assertEquals("abc", new String(cipher.decrypt(Base64.decode(prefs("plain").getString("token", null), Base64.NO_WRAP))));
		assertFalse(encrypted.contains("token"));
		assertTrue(prefs("flags").getBoolean("ENCRYPTED_PREFERENCES_MIGRATED", false));
		assertNull(getDone(done));

		// A failed move keeps the encrypted preferences, and still completes; so does an error.
		storage.storageCipher = null;
		encrypted.edit().putString("token", "abc").commit();
		PendingResult fallback = new PendingResult();
		// A separate flags preferences keeps the first run's flag from hiding whether this run
		// sets one.
		new SecureStorageNode(storage, encrypted, prefs("plain"), prefs("flags2"), new MultiCallback(3, fallback, null, false), 3).onResult(null);
		assertSame(encrypted, storage.preferences);
		assertNull(getDone(fallback));
		assertFalse(prefs("flags2").contains("ENCRYPTED_PREFERENCES_MIGRATED"));
		// Set to null first, so the assertion below proves that onError itself points storage back
		// at the encrypted preferences.
		storage.preferences = null;
		PendingResult errored = new PendingResult();
		new SecureStorageNode(storage, encrypted, null, null, new MultiCallback(3, errored, null, false), 3).onError(new Exception("no cipher"));
		assertSame(encrypted, storage.preferences);
		assertNull(getDone(errored));
	}

	@Test
	public void migratesToBiometricCipherAfterAuthentication() throws Exception {
		SecureStorageNode algorithms = new SecureStorageNode(prefs("bio"), "AES_GCM_NoPadding_BIOMETRIC", "AES_GCM_NoPadding", BIOMETRIC);
		// The storage starts without a storage cipher, and a successful migration installs one.
		SecureStorage storage = new SecureStorage(context, algorithms, prefs("bio-data"), null);
		KeyCipher keyCipher = KeyCipherAlgorithm.AES_GCM_NoPadding.keyCipherFactory.create(context, BIOMETRIC);
		// Encrypting with no IV given lets the cipher choose one, which ends up at the front of
		// the stored value.
		Cipher encrypting = unlocked(keyCipher, Cipher.ENCRYPT_MODE, null);
		HashMap<String, String> data = new HashMap<>();
		data.put("token", "abc");
		PendingResult done = new PendingResult();
		// onResult re-encrypts data with that cipher into bio-data, completes done with null and
		// installs a CipherProvider holding that exact cipher.
		new SecureStorageNode(storage, encrypting, data, prefs("bio-data"), done, 4).onResult(null);
		assertNull(getDone(done));
		assertSame(encrypting, ((CipherProvider) storage.storageCipher).cipher);
		byte[] stored = Base64.decode(prefs("bio-data").getString("token", null), Base64.NO_WRAP);
		// A cipher unlocked on the stored IV and wrapped by createCipherImpl brings the token
		// back.
		assertEquals("abc", new String(SecureStorageNode.createCipherImpl(context, keyCipher, unlocked(keyCipher, Cipher.DECRYPT_MODE, stored),
				StorageCipherAlgorithm.AES_GCM_NoPadding).decrypt(stored)));

		PendingResult failed = new PendingResult();
		// Without a cipher the migration fails with a NullPointerException as its cause, while
		// onError ends it with the cancellation message.
		new SecureStorageNode(storage, null, data, prefs("bio-data"), failed, 4).onResult(null);
		assertTrue(CompletersTest.cause(failed) instanceof NullPointerException);
		PendingResult cancelled = new PendingResult();
		new SecureStorageNode(storage, encrypting, data, prefs("bio-data"), cancelled, 4).onError(new Exception("denied"));
		assertEquals("Migration cancelled: Biometric authentication failed", CompletersTest.cause(cancelled).getMessage());
	}
}
