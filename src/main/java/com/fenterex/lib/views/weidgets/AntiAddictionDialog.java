/*
 * Builds a MessageDialog through create, then fills it in with setType. The title is always the
 * play-time title, the message depends on the type, and the single button uses sdk_dialog_ok.
 * setListener wraps the game's listener, so the game receives this AntiAddictionDialog rather than
 * the base MessageDialog.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.content.res.Resources;

import com.fenterex.MessageDialog;
import com.pdwh.lgtgd.R;

/**
 * The play-time notice of the anti-addiction rules: time used up, time left (in minutes) or no play time now,
 * with one button.
 */
public class AntiAddictionDialog extends MessageDialog {

    public enum DialogType {
        TIME_UP, TIME_LEFT, NO_TIME
    }

    public interface OnConfirmListener {
        void onConfirm(AntiAddictionDialog dialog);
    }

    private AntiAddictionDialog(Context context) {
        super(context);
    }

    public static AntiAddictionDialog create(Context context) {
        // The cast relies on build returning the instance it was called on.
        return (AntiAddictionDialog) new AntiAddictionDialog(context).build();
    }

    public AntiAddictionDialog setType(DialogType type) {
        // Passes 0 minutes, which only TIME_LEFT reads.
        return setType(type, 0);
    }

    /**
     * For example, setType(TIME_LEFT, 5) formats 5 into sdk_play_time_left. Any other type,
     * including null, gets the no-time message.
     */
    public AntiAddictionDialog setType(DialogType type, int minutes) {
        Resources res = getContext().getResources();
        setTitleText(res.getString(R.string.sdk_play_time_title));
        if (type == DialogType.TIME_UP) {
            setMessage(res.getString(R.string.sdk_play_time_up));
        } else if (type == DialogType.TIME_LEFT) {
            setMessage(res.getString(R.string.sdk_play_time_left, minutes));
        } else {
            setMessage(res.getString(R.string.sdk_play_time_none));
        }
        setButtonText(res.getString(R.string.sdk_dialog_ok));
        return this;
    }

    public AntiAddictionDialog setListener(final OnConfirmListener listener) {
        setListener(new ConfirmListener() {
            @Override
            public void onConfirm(MessageDialog dialog) {
                listener.onConfirm(AntiAddictionDialog.this);
            }
        });
        return this;
    }
}
