/*
 * Forwards a click to the wrapped listener and does nothing else; the dialog passed in is not
 * kept.
 */
package com.fenterex;

import android.view.View;

/**
 * A click on a button of the rate prompt, handed on to the listener given for it; the prompt stays open.
 */
class DialogClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;

    DialogClickListener(PromptDialog dialog, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A null listener given at construction makes this throw on the first click.
        listener.onClick(v);
    }
}
