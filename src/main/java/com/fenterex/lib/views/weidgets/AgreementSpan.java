/*
 * A clickable text span for the agreement link: a tap hands the stored dialog and title to
 * PrivacyPolicyDialog.showPolicyDetail with SdkConstants.agreementType, and drawing keeps the
 * default ClickableSpan link styling but turns the underline off.
 */
package com.fenterex.lib.views.weidgets;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenterex.SdkConstants;

class AgreementSpan extends ClickableSpan {
    AgreementSpan(PrivacyPolicyDialog dialog, String title) {
        this.dialog = dialog;
        this.title = title;
    }

    final PrivacyPolicyDialog dialog;

    final String title;

    @Override
    public void onClick(@NonNull View widget) {
        PrivacyPolicyDialog.showPolicyDetail(this.dialog, this.title, SdkConstants.agreementType);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
