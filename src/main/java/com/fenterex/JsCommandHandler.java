package com.fenterex;

import android.os.Handler;

/**
 * Runs the commands of a WebDialog2 page (its WebBridge calls) on the dialog's UI thread.
 */
class JsCommandHandler extends Handler {

    JsCommandHandler(WebDialog2 dialog) {
        super(dialog.getContext().getMainLooper());
    }
}
