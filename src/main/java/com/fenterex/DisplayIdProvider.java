/*
 * An IdProvider that checks for a package through ServiceBinderConnection and loads the id by
 * binding to a decoded action limited to a decoded package, parsing the binder with
 * IdServiceClient.PARSER.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

/**
 * A maker's id service bound by its action in its package, asked whether it supports ids and then for the id.
 */
class DisplayIdProvider implements IdProvider {

    private final Context context;

    public DisplayIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInstalled() {
        return ServiceBinderConnection.isInstalled(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void load(@NonNull IdCallback callback) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // setPackage keeps the action from resolving to a service in any other package.
        intent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ServiceBinderConnection.bind(context, intent, callback, IdServiceClient.PARSER);
    }
}
