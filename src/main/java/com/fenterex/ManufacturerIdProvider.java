/*
 * isInstalled and load both go through ServiceBinderConnection; load binds the service by an
 * explicit package and class name.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

/**
 * A maker's advertising-id service bound by its component, answering as the advertising-id service does.
 */
class ManufacturerIdProvider implements IdProvider {

    private final Context context;

    public ManufacturerIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInstalled() {
        return ServiceBinderConnection.isInstalled(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void load(@NonNull IdCallback callback) {
        Intent intent = new Intent();
        // setClassName makes the intent explicit, so only that one component can be bound.
        intent.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The service's reply is read with ServiceIdProvider's PARSER, and the id or the error
        // reaches callback.
        ServiceBinderConnection.bind(context, intent, callback, ServiceIdProvider.PARSER);
    }
}
