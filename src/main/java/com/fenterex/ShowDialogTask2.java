package com.fenterex;

/**
 * ShowDialogTask for the float panel (WebDialog2).
 */
class ShowDialogTask2 extends ShowDialogTask {

    ShowDialogTask2(WebDialog2 dialog) {
        super(dialog);
    }
}
