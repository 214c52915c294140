/*
 * Delivers one outcome to the caller: onSuccess with the id, or onError with the exception.
 */
package com.fenterex;

import android.support.annotation.NonNull;

/**
 * Receives the result of an id request: the id, or why there is none.
 */
public interface IdCallback {

    void onSuccess(@NonNull String id);

    void onError(@NonNull Exception error);
}
