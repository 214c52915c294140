/*
 * Round-trips a string through UTF-8, gzip and Base64. json2ZipString encodes with NO_WRAP, so its
 * output has no line breaks. zipString2Json decodes, inflates and rebuilds the UTF-8 text. Any
 * exception is written to the log before the empty result is returned.
 */
package com.fenterex.lib.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs a (JSON) string as gzip in Base64 on one line, and unpacks it. Neither returns null nor throws:
 * what cannot be unpacked gives "".
 */
public class ZipString {

    public static String json2ZipString(String json) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            // A null json throws here, so the method returns "".
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
            // close writes the gzip trailer. The bytes must be read out only after it, or the
            // stream would be incomplete.
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(e);
            return "";
        }
    }

    public static String zipString2Json(String zip) {
        try {
            // DEFAULT decoding also accepts input with line breaks, so NO_WRAP output decodes.
            // Invalid Base64, or data without a gzip header, throws and gives "".
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zip, Base64.DEFAULT)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies up to 4096 bytes per pass until read stops returning data.
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            gzip.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(e);
            return "";
        }
    }
}
