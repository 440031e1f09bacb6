package ciphers;

// Encrypts and decrypts stored values.
public interface StorageCipher {
	byte[] encrypt(byte[] input) throws Exception;

	/**
	 * Takes what encrypt produced, IV included, not bare ciphertext.
	 */
	byte[] decrypt(byte[] input) throws Exception;
}
