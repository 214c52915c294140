/*
 * isInstalled asks PackageManager for a provider under a decoded authority; load parses a decoded
 * content URI and passes it, a further decoded name and the callback to
 * SystemPropertyIdProvider.query.
 */
package com.fenterex;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

/**
 * A maker's id content provider: installed when its authority resolves, the id read from its answer.
 */
class BrandIdProvider implements IdProvider {

    private final Context context;

    public BrandIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInstalled() {
        // Flags 0; a null result means no provider answers for that authority.
        return context.getPackageManager().resolveContentProvider(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) != null;
    }

    @Override
    public void load(@NonNull IdCallback callback) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        SystemPropertyIdProvider.query(context, uri, StringDecoder.decode(new byte[]{}, new byte[]{}), callback);
    }
}
