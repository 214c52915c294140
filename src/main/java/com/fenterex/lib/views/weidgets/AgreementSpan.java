package com.fenterex.lib.views.weidgets;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenterex.SdkConstants;

class AgreementSpan extends ClickableSpan {
    AgreementSpan(PrivacyPolicyDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    final PrivacyPolicyDialog dialog;

    final String url;

    @Override
    public void onClick(@NonNull View widget) {
        PrivacyPolicyDialog.showPolicyDetail(this.dialog, this.url, SdkConstants.agreementType);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
