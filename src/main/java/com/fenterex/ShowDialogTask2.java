package com.fenterex;

/**
 * ShowDialogTask for the float panel (FloatProgressWebDialog).
 */
class ShowDialogTask2 extends ShowDialogTask {

    ShowDialogTask2(FloatProgressWebDialog dialog) {
        super(dialog);
    }
}
