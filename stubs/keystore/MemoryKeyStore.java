// Stand-in for the device's Android Keystore, which Robolectric lacks: a JCA provider named
// "AndroidKeyStore" that makes AES keys and RSA pairs under a KeyGenParameterSpec's alias and keeps
// them in memory. Only tests and the start install it.
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class MemoryKeyStore extends Provider {

	// Secret and private keys, and the public keys of the pairs, by alias.
	static final Map<String, Key> KEYS = new HashMap<>();
	static final Map<String, PublicKey> PUBLIC_KEYS = new HashMap<>();

	MemoryKeyStore() {
		super("AndroidKeyStore", "1.0", "Android Keystore kept in memory");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", AesGenerator.class.getName());
		put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
	}

	public static void install() {
		if (Security.getProvider("AndroidKeyStore") == null) {
			Security.addProvider(new MemoryKeyStore());
		}
	}

	public static final class AesGenerator extends KeyGeneratorSpi {
		KeyGenParameterSpec spec;

		@Override
		protected void engineInit(SecureRandom random) {
		}

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
			spec = (KeyGenParameterSpec) params;
		}

		@Override
		protected void engineInit(int keySize, SecureRandom random) {
		}

		@Override
		protected SecretKey engineGenerateKey() {
			// The key comes from a plain AES generator, so only the spec's size and alias are
			// used. The real Android Keystore also enforces the spec's purposes and
			// user-authentication setting, refusing to initialise a cipher until the user has
			// authenticated.
			try {
				final KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(spec.getKeySize());
				final SecretKey key = generator.generateKey();
				KEYS.put(spec.getKeystoreAlias(), key);
				return key;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static final class RsaGenerator extends KeyPairGeneratorSpi {
		KeyGenParameterSpec spec;

		@Override
		public void initialize(int keySize, SecureRandom random) {
		}

		@Override
		public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
			spec = (KeyGenParameterSpec) params;
		}

		@Override
		public KeyPair generateKeyPair() {
			try {
				final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(spec.getKeySize());
				final KeyPair pair = generator.generateKeyPair();
				KEYS.put(spec.getKeystoreAlias(), pair.getPrivate());
				PUBLIC_KEYS.put(spec.getKeystoreAlias(), pair.getPublic());
				return pair;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static final class Store extends KeyStoreSpi {
		@Override
		public Key engineGetKey(String alias, char[] password) {
			return KEYS.get(alias);
		}

		// A pair's public key comes as a certificate, as the Keystore gives it.
		@Override
		public Certificate engineGetCertificate(String alias) {
			final PublicKey key = PUBLIC_KEYS.get(alias);
			return key == null ? null : new Certificate("X.509") {
				@Override
				public byte[] getEncoded() {
					return key.getEncoded();
				}

				// Verification here accepts anything, unlike a real X.509 certificate, whose
				// verify checks the signature.
				@Override
				public void verify(PublicKey publicKey) {
				}

				@Override
				public void verify(PublicKey publicKey, String provider) {
				}

				@Override
				public String toString() {
					return "Certificate of " + alias;
				}

				@Override
				public PublicKey getPublicKey() {
					return key;
				}
			};
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			// This gives no chain, whereas the Android Keystore returns the pair's certificate
			// chain.
			return null;
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			KEYS.put(alias, key);
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineDeleteEntry(String alias) {
			KEYS.remove(alias);
			PUBLIC_KEYS.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public int engineSize() {
			return KEYS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		@Override
		public void engineStore(java.io.OutputStream stream, char[] password) {
		}

		@Override
		public void engineLoad(java.io.InputStream stream, char[] password) {
		}
	}
}
