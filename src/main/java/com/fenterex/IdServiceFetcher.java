/*
 * Gets an id from a global setting on Android N and later, and otherwise by binding to an
 * action-named service in whichever of three candidate packages is present. isInstalled probes the
 * packages in order and records the first match in targetPackage, and load uses that as the
 * intent's package. load calls isInstalled itself only while targetPackage is still empty.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.decoder.StringDecoder;

/**
 * A fallback client to get oaid by Settings.Global or by a bound id service.
 */


class IdServiceFetcher implements IdProvider {

    private final Context context;
    /**
     * Set only by isInstalled; empty until it has run.
     */
    private String targetPackage;
    public IdServiceFetcher(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInstalled() {
        PackageManager pm = context.getPackageManager();
        try {
            if (pm.getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) != null) {
                // A match stops the probe here, so a later candidate is never chosen when an
                // earlier one is installed.
                targetPackage = StringDecoder.decode(new byte[]{}, new byte[]{-59, -27});
                return true;
            }
        } catch (Exception e) {
            // not installed, try the next package
        }
        try {
            if (pm.getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) != null) {
                targetPackage = StringDecoder.decode(new byte[]{}, new byte[]{-57, -6});
                return true;
            }
        } catch (Exception e) {
            // not installed, try the next package
        }
        try {
            // The third name is assigned to targetPackage before the lookup runs.
            return pm.getPackageInfo(targetPackage = StringDecoder.decode(new byte[]{}, new byte[]{}), 0) != null;
        } catch (Exception e) {
            // package lookup failed, treat as not installed
        }
        return false;
    }

    @Override
    public void load(@NonNull IdCallback callback) {
        // 1. try global id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String oaid = Settings.Global.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // An empty or missing setting falls through to the bound service.
                if (!TextUtils.isEmpty(oaid)) {
                    // One fixed value is reported as an error rather than an id; either way the
                    // method returns without binding.
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(oaid)) {
                        callback.onError(new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    } else {
                        callback.onSuccess(oaid);
                    }
                    return;
                }
            } catch (Exception e) {
                // fall back to the id service
            }
        }

        // Once any earlier call has set targetPackage, the bind goes ahead with that package
        // without probing again.
        if (TextUtils.isEmpty(targetPackage) && !isInstalled()) {
            callback.onError(new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }

        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setPackage(targetPackage);

        ServiceBinderConnection.bind(context, intent, callback, new ServiceBinderConnection.BinderParser() {
            @Override
            public String readId(IBinder binder) throws RemoteException {
                AccountService service = AccountService.Stub.asInterface(binder);
                // A true isRemembered ends in an error before the id is read.
                if (service.isRemembered()) {
                    throw new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                String oaid = service.getAccount();
                // The same kind of fixed value that is rejected from the setting is rejected here
                // too.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(oaid)) {
                    throw new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                return oaid;
            }
        });
    }
}
