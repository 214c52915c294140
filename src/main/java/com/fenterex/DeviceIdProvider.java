/*
 * An IdProvider built on one remote id service. isInstalled asks the package manager for a package
 * named by a decoded string. load binds to a decoded action and an explicit component through
 * ServiceBinderConnection and passes a parser that turns the binder into an id. The parser wraps
 * the binder as IRemoteService: a binder that can't be wrapped or an inactive service becomes an
 * SdkException, otherwise getId is the result.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.fenterex.lib.utils.Logger;
import com.decoder.StringDecoder;

class DeviceIdProvider implements IdProvider {
    private final Context context;

    @Override
    public boolean isInstalled() {
        // Any exception, including the package manager's not-found exception, counts as not
        // installed.
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(
                    StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
            return packageInfo != null;
        } catch (Exception e) {
            int logSettingsLevel = LogSettings.level;
            e.toString();
            int loggerLevel = Logger.level;
        }
        return false;
    }

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public void load(@NonNull IdCallback callback) {
        Intent intent = new Intent(StringDecoder.decode(new byte[] {}, new byte[] {}));
        intent.setComponent(new ComponentName(
                StringDecoder.decode(new byte[] {}, new byte[] {}),
                StringDecoder.decode(new byte[] {}, new byte[] {})
        ));

        // The explicit component sends the bind to that one service, not to any service that
        // handles the action.
        ServiceBinderConnection.bind(this.context, intent, callback, new ServiceBinderConnection.BinderParser() {

            @Override
            public String readId(IBinder binder) throws RemoteException {
                IRemoteService service = IRemoteService.Stub.asInterface(binder);
                if (service != null) {
                    // Checked before getId, so an inactive service fails with its own message
                    // rather than returning an id.
                    if (!service.isActive()) {
                        throw new SdkException(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }
                    return service.getId();
                }
                throw new SdkException(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }
        });
    }
}
