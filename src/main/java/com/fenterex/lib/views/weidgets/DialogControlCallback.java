/*
 * Lets the JavaScript bridge control a TitledWebDialog; show and dismiss act only when they would
 * change whether the dialog is showing.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;

class DialogControlCallback implements JsBridge.ContentViewController {
    DialogControlCallback(TitledWebDialog dialog) {
        this.dialog = dialog;
    }

    final TitledWebDialog dialog;

    @Override
    public void dismiss() {
        if (this.dialog.isShowing())
            this.dialog.dismiss();
    }

    @Override
    public void show() {
        if (!this.dialog.isShowing())
            this.dialog.show();
    }

    @Override
    public void setCancelable(int cancelable) {
        // A value of 1 makes the dialog non-cancelable; any other value, such as 0, makes it
        // cancelable.
        this.dialog.setCancelable((cancelable != 1));
    }
}
