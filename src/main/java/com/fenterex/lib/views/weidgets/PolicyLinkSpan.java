/*
 * A clickable text span that, when tapped, has PrivacyPolicyDialog show the detail for its stored
 * URL, passing null as the second argument, and draws its text without an underline.
 */
package com.fenterex.lib.views.weidgets;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class PolicyLinkSpan extends ClickableSpan {
	PolicyLinkSpan(PrivacyPolicyDialog privacyPolicyDialog, String url) {
		dialog = privacyPolicyDialog;
		this.url = url;
	}

	final String url;
	final PrivacyPolicyDialog dialog;

	@Override
	public void onClick(@NonNull View widget) {
		PrivacyPolicyDialog.showPolicyDetail(dialog,null,url);

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);

	}
}
