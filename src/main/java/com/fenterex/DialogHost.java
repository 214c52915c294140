/*
 * Pairs a confirm callback with a confirmed flag that starts true, and offers a ConfirmDialog
 * listener that holds a reference to its host.
 */
package com.fenterex;

/**
 * The side that opened a {@link ConfirmDialog}: confirming clears {@link #confirmed} (the host asks no more) and
 * runs the host's callback.
 */
class DialogHost {
    interface Callback {
        void onConfirm();
    }

    boolean confirmed = true;
    final Callback callback;

    DialogHost(Callback callback) {
        this.callback = callback;
    }

    static class ConfirmDialogListener implements ConfirmDialog.DialogListener {
        final DialogHost owner;

        ConfirmDialogListener(DialogHost owner) {
            this.owner = owner;
        }
    }
}
