/*
 * Singleton entry point for checking and requesting runtime permissions. hasPermission reports
 * true below API 23 and otherwise asks the context about this process's pid and uid.
 * requestPermissions finds or adds a PermissionFragment under a fixed tag on the activity and
 * hands it the request; below API 23 it calls onGranted directly.
 */
package com.fenterex;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

public class PermissionHelper {
    /**
     * Tag under which the fragment is added and found again, so later requests on the same
     * activity reuse one fragment.
     */
    private static final String fragmentTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static PermissionHelper instance;

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String[] permissions);
    }

    public static PermissionHelper getInstance() {
        // Created lazily on the first call; the second check inside the lock keeps two racing
        // threads from each creating an instance.
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    private PermissionHelper() {
    }

    public boolean hasPermission(Context context, @NonNull String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void requestPermissions(@NonNull Activity activity, String[] permissions, PermissionCallback callback) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Get permission fragment
            FragmentManager fragmentManager = activity.getFragmentManager();

            PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag(fragmentTag);

            // Create fragment if necessary
            if (permissionFragment == null) {
                permissionFragment = new PermissionFragment();
                fragmentManager.beginTransaction()
                        .add(permissionFragment, fragmentTag)
                        .commitAllowingStateLoss();
                // Runs the add right away so the fragment is attached before requestPermissions is
                // called on it.
                fragmentManager.executePendingTransactions();
            }

            permissionFragment.requestPermissionsWithCallback(permissions, callback);
        } else {
            callback.onGranted();
        }
    }
}
