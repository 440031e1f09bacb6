package runtime;

import android.content.Context;

import javax.crypto.Cipher;

import ciphers.StorageCipher;
import eventstore.EventStorage;

// Encrypts with the cipher that authentication unlocked, the IV ahead of the output, and decrypts
// with one unlocked for decryption; as a provider it gives a new EventStorage on each call.
public final class CipherProvider implements StorageCipher {

	public final Context context;
	public final Cipher cipher;

	public CipherProvider(Context context, Cipher cipher) {
		this.context = context;
		this.cipher = cipher;
	}

	@Override
	public byte[] encrypt(byte[] input) throws Exception {
		final byte[] iv = cipher.getIV();
		final byte[] encrypted = cipher.doFinal(input);
		final byte[] output = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, output, 0, iv.length);
		System.arraycopy(encrypted, 0, output, iv.length, encrypted.length);
		return output;
	}

	@Override
	public byte[] decrypt(byte[] input) throws Exception {
		final int ivLength = cipher.getIV().length;
		return cipher.doFinal(input, ivLength, input.length - ivLength);
	}

	public Object get() {
		return new EventStorage();
	}
}
