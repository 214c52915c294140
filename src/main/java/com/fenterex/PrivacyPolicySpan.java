/*
 * Turns the privacy policy phrase in PrivacyDialog's message into a link that reports index 0 to
 * the dialog's listener.
 */
package com.fenterex;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.strings.StringDecoder;

class PrivacyPolicySpan extends ClickableSpan {
    final PrivacyDialog dialog;

    PrivacyPolicySpan(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        dialog.listener.onSelect(0);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Overrides the default link styling, so the phrase gets the resource colour, a clear
        // background and no underline.
        ds.setColor(ResourceHelper.getColor(dialog.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        ds.bgColor = Color.TRANSPARENT;
    }
}
