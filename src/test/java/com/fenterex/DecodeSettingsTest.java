/*
 * Tests of decoding the config. One test encrypts a properties text with AES/CBC/PKCS5Padding
 * under a known 16-byte key and IV, places it after 128 bytes as the asset layout has it, and
 * checks that DecodeSettings.decrypt returns the UTF-8 text with its non-ASCII value intact. The
 * other test checks that concurrent first calls to ConfigLoader.loadProperties are serialised: a
 * second caller must block until the first finishes.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecodeSettingsTest {

    @Test
    public void decryptsTheBodyOfAnEncryptedConfig() throws Exception {
        // 16 ASCII characters give 16 bytes, an AES-128 key and an IV of one block.
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] body = cipher.doFinal("hash=ABC123\nname=\u6e38\u620f\n".getBytes(StandardCharsets.UTF_8));
        // the asset: a 128-byte wrapped key, then the body (ConfigLoader's layout)
        byte[] asset = new byte[128 + body.length];
        // The leading 128 bytes stay untouched; only the bytes after them are decrypted.
        System.arraycopy(body, 0, asset, 128, body.length);

        Properties props = new Properties();
        // decrypt returns a String that is loaded through a Reader, so the non-ASCII value is
        // compared as characters, not bytes.
        props.load(new StringReader(DecodeSettings.decrypt(Arrays.copyOfRange(asset, 128, asset.length), key, iv)));

        assertEquals("ABC123", props.getProperty("hash"));
        assertEquals("\u6e38\u620f", props.getProperty("name"));
    }

    @Test
    public void aSecondFirstCallWaitsUntilTheConfigIsLoaded() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final CountDownLatch reading = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // The wrapper's getApplicationContext signals that loading has started, then blocks until
        // release, holding the first call mid-load.
        Thread first = new Thread(() -> ConfigLoader.loadProperties(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                reading.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return app;
            }
        }));
        first.start();
        // The second call starts only once the first is inside.
        reading.await();
        Thread second = new Thread(() -> ConfigLoader.loadProperties(app));
        second.start();
        // Still alive after 500 ms means the second call is waiting on the first.
        second.join(500);
        assertTrue("returned while the first call was still reading", second.isAlive());
        // Releasing lets both calls finish; the joins keep either thread from outliving the test.
        release.countDown();
        first.join();
        second.join();
    }
}
