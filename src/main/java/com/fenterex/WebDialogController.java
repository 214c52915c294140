/*
 * Forwards dismiss, show and cancelable requests from the bridge to one WebDialog.
 */
package com.fenterex;

/**
 * What the page of the float menu's WebDialog may do with its dialog.
 */
class WebDialogController implements JsBridge.ContentViewController {
    final WebDialog dialog;

    WebDialogController(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void setCancelable(int cancelable) {
        // The value is inverted: 1 makes the dialog not cancelable, and any other value, such as 0
        // or 2, makes it cancelable.
        dialog.setCancelable(cancelable != 1);
    }
}
