/*
 * Loads an encrypted asset once and exposes it as Properties. The asset's first 128 bytes are
 * decrypted by RsaDecryptor into a text key, and that key, with a fixed IV, decrypts the rest
 * through DecodeSettings. The result is cached in a volatile static using double-checked locking,
 * so only the first caller reads the asset. A failed read or decrypt still caches a Properties
 * object, left empty, so the asset is not read again in this process.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.utils.Logger;
import com.codec.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;

public class ConfigLoader {
    /**
     * Volatile so a thread that sees a non-null value outside the lock also sees the fully loaded
     * Properties.
     */
    private static volatile Properties cachedProperties; // 缓存解析结果
    private static final String headerKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String bodyIv = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static Properties loadProperties(Context context) {
        if (cachedProperties == null) {
            synchronized (ConfigLoader.class) {
                if (cachedProperties == null) {
                    Properties properties = new Properties();
                    String assetDir = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String assetName = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String assetPath = assetDir + File.separator + assetName;

                    try (InputStream is = context.getApplicationContext().getAssets().open(assetPath)) {
                        // With fewer than 128 bytes, copyOfRange(buffer, 128, length) throws, and
                        // the catch below leaves the text empty.
                        int length = is.available();
                        byte[] buffer = new byte[length];
                        if (is.read(buffer) != -1) {
                            String configText;
                            try {
                                // Bytes 0 to 127 give the AES key text; the body from byte 128 to
                                // the end is the AES ciphertext.
                                String originalKey = RsaDecryptor.decrypt(Arrays.copyOfRange(buffer, 0, 128), headerKey);
                                configText = DecodeSettings.decrypt(Arrays.copyOfRange(buffer, 128, length), originalKey, bodyIv);
                            } catch (Exception exp) {
                                int level = Logger.DEFAULT_LEVEL;
                                configText = "";
                            }
                            properties.load(new StringReader(configText));
                        }
                    } catch (IOException ignored) {
                        int level = Logger.DEFAULT_LEVEL;
                    }
                    cachedProperties = properties;
                }
            }
        }
        return cachedProperties;
    }
}
