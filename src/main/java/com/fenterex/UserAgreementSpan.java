/*
 * Turns the user agreement phrase in PrivacyDialog's message into a link that reports index 1 to
 * the dialog's listener.
 */
package com.fenterex;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.strings.StringDecoder;

class UserAgreementSpan extends ClickableSpan {
    final PrivacyDialog dialog;
    UserAgreementSpan(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        dialog.listener.onSelect(1);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Skipping super.updateDrawState leaves the phrase without the default underline; it takes
        // the resource colour on a clear background.
        ds.setColor(ResourceHelper.getColor(dialog.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        ds.bgColor = Color.TRANSPARENT;
    }
}
