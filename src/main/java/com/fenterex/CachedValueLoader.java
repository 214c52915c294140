/*
 * Singleton that obtains an id string asynchronously and caches it in memory and in preferences
 * through PrefsWriter. Two values are kept apart: init loads cachedValue from ServiceIdProvider,
 * read back by getCachedValueOrNull, and fetch loads loadedValue through AdapterManager, read back
 * by getCachedValueOrEmpty. The instance's own onSuccess and onError record fetch outcomes.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.decoder.StringDecoder;

public final class CachedValueLoader implements IdCallback {

    /**
     * Runs once per process: the flag is set before the asynchronous load, so a skipped or failed
     * load is never retried, and errors are dropped.
     */
    public static void init(@NonNull final Context context) {
        CachedValueLoader instance = Holder.instance;
        if (instance.initialized) {
            return;
        }
        instance.initialized = true;
        ServiceIdProvider provider = new ServiceIdProvider(context);
        if (provider.isInstalled()) {
            provider.load(new IdCallback() {
                @Override
                public void onSuccess(@NonNull String id) {
                    // Persisted under a decoded preference key so that getCachedValueOrNull can
                    // recover it after a restart.
                    Holder.instance.cachedValue = id;
                    PrefsWriter.putString(context, StringDecoder.decode(new byte[]{},new byte[]{}), id);
                }

                @Override
                public void onError(@NonNull Exception ignored) {
                }
            });
        }
    }

    @Nullable
    public static String getCachedValueOrNull(Context context) {
        CachedValueLoader instance = Holder.instance;
        // Falls back to preferences only while the in-memory value is null or empty; the result is
        // null if neither holds a value.
        if (TextUtils.isEmpty(instance.cachedValue)) {
            instance.cachedValue = PrefsWriter.getString(context, StringDecoder.decode(new byte[]{},new byte[]{}), null);
        }
        return instance.cachedValue;
    }

    public static void fetch(@NonNull final Context context, @Nullable final IdCallback callback) {
        CachedValueLoader instance = Holder.instance;
        // Once a load has finished, this answers from memory: a null loadedValue becomes an
        // SdkException. onError leaves loadedValue untouched, so a value read earlier by
        // getCachedValueOrEmpty is delivered through onSuccess.
        if (instance.loaded) {
            String loadedValue = instance.loadedValue;
            if (loadedValue == null) {
                if (callback != null) {
                    callback.onError(new SdkException(StringDecoder.decode(new byte[]{},new byte[]{})));
                }
            } else if (callback != null) {
                callback.onSuccess(loadedValue);
            }
        } else {
            // Until a load completes, each call starts its own provider load, and the wrapper
            // updates the singleton before notifying the caller.
            IdProvider provider = AdapterManager.getInstance(context);
            IdCallback callbackWrapper = new IdCallback() {
                @Override
                public void onSuccess(@NonNull String id) {
                    Holder.instance.onSuccess(id);
                    PrefsWriter.putString(context, StringDecoder.decode(new byte[]{},new byte[]{}), id);
                    if (callback != null) {
                        callback.onSuccess(id);
                    }
                }

                @Override
                public void onError(@NonNull Exception e) {
                    Holder.instance.onError(e);
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            };
            provider.load(callbackWrapper);
        }
    }

    public static String getCachedValueOrEmpty(Context context) {
        CachedValueLoader instance = Holder.instance;
        // Preferences are read only before any load has finished; after a failed load with no
        // earlier value, the result is empty.
        if (TextUtils.isEmpty(instance.loadedValue) && !instance.loaded) {
            instance.loadedValue = PrefsWriter.getString(context, StringDecoder.decode(new byte[]{},new byte[]{}), "");
        }
        return instance.loadedValue == null ? "" : instance.loadedValue;
    }

    @Override
    public void onSuccess(@NonNull String id) {
        this.loadedValue = id;
        this.loaded = true;
    }

    @Override
    public void onError(@NonNull Exception error) {
        this.loaded = true;
    }

    private String loadedValue;
    private boolean loaded;
    private String cachedValue;
    private boolean initialized;

    /**
     * The instance is created on first access to Holder, relying on JVM class initialization to
     * build it lazily and once.
     */
    private static class Holder {

        static final CachedValueLoader instance = new CachedValueLoader();
    }

    private CachedValueLoader() {
    }

}
