/*
 * Gets or creates a Keystore key under an alias built from the package name and the mode, then
 * wraps and unwraps a storage key with it. RSA wraps with the certificate's public key and unwraps
 * with the private key. AES encrypts the key's encoded bytes and rebuilds a SecretKeySpec when
 * unwrapping.
 */
package ciphers;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import runtime.CipherProvider;
import securestorage.StorageConfig;

// Keeps a storage key wrapped by a key of the Android Keystore, made on first use: an RSA pair
// (RSA/ECB/PKCS1Padding) or an AES key (AES/GCM/NoPadding, the IV ahead of the wrapped key).
public class KeyCipher {

	public final String alias;
	final boolean rsa;
	final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

	public KeyCipher(Context context, StorageConfig config, boolean rsa) throws Exception {
		this.rsa = rsa;
		// For example, package app.pkg with AES and authentication required gives
		// app.pkg.StorageKey.AES.auth; when rsa is true, the authentication flag is ignored.
		alias = context.getPackageName() + ".StorageKey." + (rsa ? "RSA" : config.authenticationRequired ? "AES.auth" : "AES");
		// load(null) must come before the Keystore is queried. An existing alias returns early, so
		// a key made earlier keeps its original settings.
		keyStore.load(null);
		if (keyStore.containsAlias(alias)) {
			return;
		}
		final KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder(alias,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
		if (rsa) {
			final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
			// 2048-bit RSA with PKCS#1 padding, matching the RSA/ECB/PKCS1Padding cipher that wrap
			// and unwrap use.
			generator.initialize(spec.setKeySize(2048).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build());
			generator.generateKeyPair();
		} else {
			final KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
			// 256-bit AES in GCM mode without padding; setUserAuthenticationRequired ties use of
			// the key to the user's authentication when the config asks for it.
			generator.init(spec.setKeySize(256).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
					.setUserAuthenticationRequired(config.authenticationRequired).build());
			generator.generateKey();
		}
	}

	public byte[] wrap(Key key) throws Exception {
		if (rsa) {
			final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// Wrapping needs only the public key from the alias's certificate.
			cipher.init(Cipher.WRAP_MODE, keyStore.getCertificate(alias).getPublicKey());
			return cipher.wrap(key);
		}
		final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// No IV is passed here, so the cipher generates one for this encryption.
		cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(alias, null));
		return new CipherProvider(null, cipher).encrypt(key.getEncoded());
	}

	public Key unwrap(byte[] wrapped, String algorithm) throws Exception {
		if (rsa) {
			final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.UNWRAP_MODE, keyStore.getKey(alias, null));
			// The algorithm name comes from the caller; the storage cipher passes AES.
			return cipher.unwrap(wrapped, algorithm, Cipher.SECRET_KEY);
		}
		final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The IV is read from the first 12 bytes of the wrapped data, with a 128-bit tag, so the
		// stored layout must keep the IV in front.
		cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(alias, null), new GCMParameterSpec(128, wrapped, 0, 12));
		return new SecretKeySpec(new CipherProvider(null, cipher).decrypt(wrapped), algorithm);
	}
}
