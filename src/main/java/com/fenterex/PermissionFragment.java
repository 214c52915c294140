/*
 * A retained fragment without UI that runs runtime permission requests and passes each result to a
 * callback. requestPermissionsWithCallback stores the callback under a random request code and
 * asks the system; onRequestPermissionsResult looks it up by that code, removes it, and reports
 * either success or the denied subset. The requesting flag allows one request at a time.
 */
package com.fenterex;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import com.decoder.StringDecoder;

import java.util.ArrayList;
import java.util.Random;

public class PermissionFragment extends Fragment {
    /**
     * Callbacks waiting for a result, keyed by request code; each is removed when its result
     * arrives.
     */
    private final SparseArray<PermissionHelper.PermissionCallback> callbacks = new SparseArray<>();
    private final Random random = new Random();
    private boolean requesting;

    public void requestPermissionsWithCallback(String[] permissions, PermissionHelper.PermissionCallback callback) {
        if (!requesting) {
            requesting = true;

            // Find a unique request code
            int requestCode = 0, attempts = 0;
            do {
                // nextInt(0xFFFF) gives 0..65534; after 10 draws the loop stops with whatever code
                // it holds.
                requestCode = random.nextInt(0xFFFF);
                attempts++;
            } while (callbacks.indexOfKey(requestCode) >= 0 && attempts < 10);

            // Add to map
            callbacks.put(requestCode, callback);

            // Request or immediately grant permissions, depending on SDK version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, requestCode);
            } else {
                // Below API 23 there is no runtime prompt, so the flag is cleared and the callback
                // is granted at once.
                requesting = false;
                callback.onGranted();
            }
        } else {
            // A request already in flight makes this one fail at once with an empty denied list.
            callback.onDenied(new String[0]);

            Log.w(PermissionFragment.class.getSimpleName(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the callbacks map and flag across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared before the lookup so a new request can start even when no callback is stored for
        // this code.
        requesting = false;

        // Remove callback from map
        PermissionHelper.PermissionCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback == null)
            return;

        // Check for denied permissions
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            // Any result other than PERMISSION_GRANTED adds the permission at the same index to
            // the denied list.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                denied.add(permissions[i]);
        }

        // Execute callback
        if (denied.size() == 0)
            callback.onGranted();
        else
            callback.onDenied(denied.toArray(new String[0]));
    }
}
