/*
 * Reports that no id service is installed and answers every load by calling the callback's onError
 * with an SdkException, so no id is ever delivered.
 */
package com.fenterex;

import android.support.annotation.NonNull;

/**
 * The provider of last resort when the device has no id service: it never has an id.
 */
class EmptyIdProvider implements IdProvider {

    @Override
    public boolean isInstalled() {
        return false;
    }

    @Override
    public void load(@NonNull IdCallback callback) {
        callback.onError(new SdkException("no id service installed"));
    }
}
