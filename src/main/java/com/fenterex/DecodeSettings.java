/*
 * Decrypts AES in CBC mode with PKCS5 padding from a text key and IV, and holds two empty start-up
 * hooks.
 */
package com.fenterex;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecodeSettings {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    /**
     * Decrypts the body of an encrypted config (AES, CBC mode).
     *
     * @param body encrypted bytes
     * @param key  the key, as text
     * @param iv   the initial vector, as text
     * @return the decrypted text
     */
    public static String decrypt(byte[] body, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        // Key and IV are the UTF-8 bytes of the strings. The IV text must encode to 16 bytes and
        // the key text to 16, 24 or 32 bytes, or init throws. A wrong key usually fails in doFinal
        // instead, and every exception goes to the caller.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(body), StandardCharsets.UTF_8);
    }

    /** Called at start when no login state is set; its callers imply no more. */
    public static void apply() {
    }

    /** Called at start when a login state is set; its callers imply no more. */
    public static void reset() {
    }
}
