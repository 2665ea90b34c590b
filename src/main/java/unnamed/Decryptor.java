/*
 * Decrypts a hex string with Crypto, keyed by startactivity.signatureHash; any exception is
 * printed, and the method returns an empty string instead.
 */
package unnamed;

import app.kolik.documentManager.startactivity;

/**
 * Turns a hidden hex string back into text, keyed by the app's signature hash. Returns "" when
 * that fails.
 */
public class Decryptor {

    public static String decrypt(String cipherHex) {
        try {
            return Crypto.decrypt(startactivity.signatureHash, cipherHex);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
