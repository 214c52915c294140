/*
 * isInstalled says whether the provider can be used on this device; load answers later through the
 * IdCallback.
 */
package com.fenterex;

import android.support.annotation.NonNull;

/**
 * A source of the advertising id (a vendor's id service); {@link AdapterManager} picks one for the device.
 */
public interface IdProvider {

    boolean isInstalled();

    void load(@NonNull IdCallback callback);
}
