/*
 * Turns a seed string and a hex string into text: the seed drives a SHA1PRNG random source that
 * feeds a 128-bit AES KeyGenerator, the hex becomes bytes, and the AES-decrypted bytes are
 * returned as a String in the platform charset.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

	public static String decrypt(String seed, String cipherHex) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		return new String(decryptAes(deriveKey(seed.getBytes()), hexToBytes(cipherHex)));
		}

	private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		// The SHA1PRNG source is requested from a provider named "Crypto"; where none is
		// installed, getInstance throws NoSuchProviderException.
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] key = skey.getEncoded();
		return key;
		}

	private static byte[] decryptAes(byte[] key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
		}

	/**
	 * Reads two hex digits per byte and drops an odd trailing digit. Example: "0aff" gives {10,
	 * -1}, since 0xff is 255 and byteValue wraps it to -1.
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16)).byteValue();
		}
		return bytes;
	}
}
