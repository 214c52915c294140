/*
 * Turns Base64 text into an X.509-encoded public key and decrypts the given bytes with it. The
 * cipher and key algorithm are named by StringDecoder.decode, and the result is read as UTF-8.
 * Every failure propagates as one of the declared exceptions.
 */
package com.fenterex;

import android.util.Base64;

import com.strings.StringDecoder;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaDecryptor {

    /**
     * 使用公钥解密数据
     * @param encrypted 解密数据
     * @param publicKeyContent Base64编码的公钥内容
     * @return 解密过的数据
     * @throws InvalidKeyException 密钥异常
     * @throws NoSuchAlgorithmException 算法异常
     * @throws InvalidKeySpecException 算法异常
     * @throws BadPaddingException 填充异常
     * @throws IllegalBlockSizeException 填充异常
     * @throws NoSuchPaddingException 填充异常
     */
    public static String decrypt(byte[] encrypted, String publicKeyContent) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] publicKeyBytes = Base64.decode(publicKeyContent, Base64.NO_WRAP);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        PublicKey publicKey = keyFactory.generatePublic(spec);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // doFinal processes the whole input in one call, throwing IllegalBlockSizeException or
        // BadPaddingException when the input length or padding does not fit the key and
        // transformation.
        byte[] decrypted = cipher.doFinal(encrypted);
        // Bytes that are not valid UTF-8 are replaced rather than raising an error.
        return new String(decrypted, StandardCharsets.UTF_8);
    }

}
