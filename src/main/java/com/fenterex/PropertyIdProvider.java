/*
 * Reports an id read through ReflectionHelper.invokeStatic: it counts as present when that call
 * returns a non-empty string, and load hands it to the callback.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.decoder.StringDecoder;

/**
 * A maker's id kept in a system property: installed when the property holds one.
 */
class PropertyIdProvider implements IdProvider {

    public PropertyIdProvider(Context context) {
    }

    private static String readId() {
        return ReflectionHelper.invokeStatic(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    @Override
    public boolean isInstalled() {
        return !TextUtils.isEmpty(readId());
    }

    @Override
    public void load(@NonNull IdCallback callback) {
        // Reads the id afresh instead of reusing isInstalled's result; null or empty goes to
        // onError as an SdkException, anything else to onSuccess.
        String id = readId();
        if (TextUtils.isEmpty(id)) {
            callback.onError(new SdkException(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            callback.onSuccess(id);
        }
    }
}
