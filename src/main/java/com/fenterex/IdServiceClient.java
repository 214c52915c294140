/*
 * Checks whether one fixed package is installed and loads an id by binding to a service in it by
 * explicit class name. ServiceBinderConnection does the binding and hands the binder to PARSER,
 * then delivers the id or error to the callback. load does not consult isInstalled, so a caller
 * checks first if it needs to.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

/**
 * A client to get oaid from a bound id service.
 */


class IdServiceClient implements IdProvider {

    private final Context context;

    public IdServiceClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInstalled() {
        // Any lookup failure, including a missing package, counts as not installed.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            return pi != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void load(@NonNull IdCallback callback) {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The shared static PARSER is reused across every instance.
        ServiceBinderConnection.bind(context, intent, callback, PARSER);
    }

    /** Reads the id from a bound id service that first says whether it supports ids. */
    static final ServiceBinderConnection.BinderParser PARSER = new ServiceBinderConnection.BinderParser() {
            @Override
            public String readId(IBinder binder) throws RemoteException {
                IdService service = IdService.Stub.asInterface(binder);
                // A null interface or an unsupported service ends in SdkException, so getOaid runs
                // only once both checks pass.
                if (service == null) {
                    throw new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if (!service.isSupported()) {
                    throw new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                return service.getOaid();
            }
        };

}
