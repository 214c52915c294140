/*
 * Only binds a Handler to the main looper from the dialog's context; it adds no message handling
 * of its own.
 */
package com.fenterex;

import android.os.Handler;

/**
 * Runs the commands of a FloatProgressWebDialog page (its WebBridge calls) on the dialog's UI thread.
 */
class JsCommandHandler extends Handler {

    JsCommandHandler(FloatProgressWebDialog dialog) {
        super(dialog.getContext().getMainLooper());
    }
}
