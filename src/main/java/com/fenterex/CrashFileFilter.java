/*
 * Accepts only regular files whose names carry PropertiesStore's prefix and suffix, so directories
 * and other files in the folder are skipped.
 */
package com.fenterex;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the crash reports that PropertiesStore saved.
 */
public class CrashFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return file.isFile() && name.startsWith(PropertiesStore.PREFIX) && name.endsWith(PropertiesStore.SUFFIX);
    }
}
