/*
 * Keeps a list of DeviceInfo records in one file under the external files dir, or the internal one
 * when there is no external dir. The list is written as JSON packed by ZipString into UTF-8 text,
 * and loading reverses these steps. saveDevice puts the new record first, drops saved records with
 * the same dev value and rewrites the whole file, so the file holds at most one record per dev.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.ZipString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's storage directory (accounts, markers) and the device ids kept there, packed like AccountStore's file.
 */
public class DeviceInfoCache {
    private static final String DEVICES_FILE = "devices";

    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static String getDirPath(Context context) {
        return getStorageDir(context).getAbsolutePath();
    }

    /** The saved devices, the latest first; null when none could be read. */
    public static List<DeviceInfo> loadDevices(Context context) {
        File file = new File(getStorageDir(context), DEVICES_FILE);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // One read may return fewer bytes than asked, hence the loop; if the file shrinks, the
            // loop stops early and only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return JsonSerializer.fromJson(ZipString.zipString2Json(new String(data, 0, read, StandardCharsets.UTF_8)), DeviceInfo.class);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    public static void saveDevice(Context context, DeviceInfo device) {
        List<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        List<DeviceInfo> saved = loadDevices(context);
        if (saved != null) {
            for (DeviceInfo d : saved) {
                // Compares against the new record's dev, so a null dev on the new record throws
                // here when saved records exist.
                if (!device.getDev().equals(d.getDev())) {
                    devices.add(d);
                }
            }
        }
        // FileOutputStream replaces the old content; write failures are only logged, and the
        // caller isn't told.
        try (FileOutputStream out = new FileOutputStream(new File(getStorageDir(context), DEVICES_FILE))) {
            out.write(ZipString.json2ZipString(JsonSerializer.toJson(devices)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
