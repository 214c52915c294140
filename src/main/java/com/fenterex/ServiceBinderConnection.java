/*
 * Binds to a service, reads an id from its binder through a caller-supplied BinderParser, passes
 * the id to an IdCallback, and then unbinds. bind makes a new connection per call and sends bind
 * failures to onError. Once the service connects, onServiceConnected calls onSuccess or onError
 * once and then unbinds in its finally block.
 */
package com.fenterex;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.fenterex.lib.utils.Logger;
import com.decoder.StringDecoder;

class ServiceBinderConnection implements ServiceConnection {
    /**
     * Returns the id read from the binder, or null; null or empty counts as failure.
     */
    @FunctionalInterface
    public interface BinderParser {
        @Nullable
        public String readId(IBinder service) throws RemoteException;
    }

    public static void bind(final Context context, Intent intent, IdCallback callback, BinderParser binderParser) {
        ServiceBinderConnection binderConnection = new ServiceBinderConnection(context, callback, binderParser);
        try {
            // A false return means no connection will come, so throwing sends the failure into the
            // catch and on to onError.
            if (!binderConnection.context.bindService(intent, binderConnection, Context.BIND_AUTO_CREATE)) {
                throw new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // debug log message; its output is compiled out, only the level reads remain
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + intent;
            int minLevel = LogConfig.level;
            message.getClass();
            int level = Logger.level;
        } catch (Exception e) {
            // Also catches a SecurityException thrown by bindService.
            binderConnection.callback.onError(e);
        }
    }

    /** Whether the app that holds an id service is installed. */
    static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which lands in the catch and gives false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private final Context context;
    private final IdCallback callback;
    private final BinderParser binderParser;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // debug log message; its output is compiled out, only the level reads remain
        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + name.getClassName();
        int minLevel = LogConfig.level;
        message.toString();
        int level = Logger.level;
        try {
            String id = binderParser.readId(service);

            // An empty id is treated the same as null and reported as an error.
            if (id != null && id.length() != 0) {
                (StringDecoder.decode(new byte[]{}, new byte[]{}) + id).toString();
                callback.onSuccess(id);
            } else {
                throw new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            e.toString();
            int errorLevel = Logger.level;
            // Both a RemoteException from the parser and a missing id arrive here.
            callback.onError(e);
        } finally {
            try {
                // In finally so the binding is released after success and after failure; an unbind
                // error is swallowed so the callback is not called a second time.
                context.unbindService(this);
                (StringDecoder.decode(new byte[]{}, new byte[]{}) + name.getClassName()).toString();
            } catch (Exception e) {
                e.toString();
                int unbindLevel = Logger.level;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // debug log message; its output is compiled out, only the level reads remain
        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + name.getClassName();
        int minLevel = LogConfig.level;
        message.toString();
        int level = Logger.level;
    }

    private ServiceBinderConnection(Context context, IdCallback callback, BinderParser binderParser) {
        // Holding the application context keeps the binding independent of any activity's
        // lifetime.
        this.context = context instanceof Application ? context : context.getApplicationContext();
        this.callback = callback;
        this.binderParser = binderParser;
    }
}
