/*
 * Gets an identifier from another app's bound service as an IdProvider. isInstalled asks the
 * package manager whether a package named by a decoded string exists, and returns false on any
 * failure. load builds an explicit intent from a decoded package and class name. It hands the
 * intent to ServiceBinderConnection with a parser that turns the bound binder into a
 * VendorIdService and reads its getInfo string; the result or failure reaches the callback through
 * ServiceBinderConnection.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.fenterex.lib.utils.Logger;
import com.codec.StringDecoder;

class VendorIdProvider implements IdProvider {

    private final Context context;

    @Override
    public boolean isInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing; that
            // exception is caught below and the method returns false.
            PackageInfo info = context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            return info != null;
        } catch (Exception e) {
            int flags = DebugUtils.flags;
            e.toString();
            int level = Logger.DEFAULT_LEVEL;
        }
        return false;
    }

    public VendorIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public void load(@NonNull IdCallback callback) {
        String packageName = StringDecoder.decode(new byte[]{}, new byte[]{});
        String className = StringDecoder.decode(new byte[]{}, new byte[]{});

        final Intent intent = new Intent();
        // Setting both the package and the class makes the intent explicit, and bindService
        // requires that.
        intent.setClassName(packageName, className);
        ServiceBinderConnection.bind(context, intent, callback, new ServiceBinderConnection.BinderParser() {
            @Override
            public String readId(IBinder service) throws RemoteException {
                VendorIdService idService = VendorIdService.Stub.asInterface(service);
                // asInterface returns null only when the binder is null.
                if (idService == null) {
                    throw new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                return idService.getInfo();
            }
        });
    }
}
