/*
 * Writes a crash report's Properties to a new file in the app's files directory, skipping reports
 * whose crash text is missing or empty, so each save makes its own file.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;

import com.fenterex.lib.utils.Logger;
import com.strings.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps crash reports until they are sent: one properties file each in the app's files directory, named as
 * CrashFileFilter expects.
 */
public class PropertiesStore {
    static final String PREFIX = "crash_";
    static final String SUFFIX = ".properties";

    /** Saves the report unless it holds no crash text. */
    public static void saveIfValid(Context context, Properties properties) {
        if (TextUtils.isEmpty(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
            return;
        }
        try {
            // createTempFile puts a unique part between PREFIX and SUFFIX, so one report never
            // overwrites another.
            File file = File.createTempFile(PREFIX, SUFFIX, context.getFilesDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                properties.store(out, null);
            }
        } catch (IOException e) {
            // On a write error the report is only logged and not retried.
            Logger.e(e);
        }
    }
}
