/*
 * Confirm listener for a MessageDialog that only dismisses the dialog when confirmed.
 */
package com.fenterex;

class DismissCallback implements MessageDialog.ConfirmListener {
    DismissCallback() {
    }


    @Override
    public void onConfirm(MessageDialog dialogInterface) {
        dialogInterface.dismiss();
    }
}
