/*
 * Builds a fixed-size consent dialog in code and reports choices through DialogListener. onCreate
 * stacks a message holding two clickable link phrases over a divider and two side-by-side buttons:
 * the links call back with an index through their span classes, the end-side button dismisses then
 * calls onAccept, and the start-side button only dismisses.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.strings.StringDecoder;
import com.fenterex.lib.views.weidgets.ProgressView;

public class PrivacyDialog extends Dialog {
    /**
     * onSelect receives 0 from the privacy policy link and 1 from the user agreement link;
     * onAccept fires only from the positive button.
     */
    public interface DialogListener {
        void onSelect(int idx);
        void onAccept();
    }
    final DialogListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window do not close the dialog, so it ends through its buttons or
        // the back key.
        setCanceledOnTouchOutside(false);

        RelativeLayout root = new RelativeLayout(getContext());
        root.setBackground(
                ResourceHelper.getDrawable(getContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        // Vertical divider between the two buttons; the buttons are laid out relative to it
        View vBase = new View(getContext());
        // A generated id is needed because the line and both buttons anchor to this view through
        // RelativeLayout rules that take an id.
        int vBaseId = View.generateViewId();
        vBase.setId(vBaseId);
        vBase.setBackgroundColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        // 0.67 dp wide by 38 dp tall and centred at the bottom, so its height sets the height of
        // the button row.
        RelativeLayout.LayoutParams lpVBase = new RelativeLayout.LayoutParams(
                ProgressView.dpToPx(getContext(), 0.67F),
                ProgressView.dpToPx(getContext(), 38.0F));
        lpVBase.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpVBase.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        root.addView(vBase, lpVBase);

        View vLine = new View(getContext());
        vLine.setBackgroundColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        RelativeLayout.LayoutParams lpVLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ProgressView.dpToPx(getContext(), 0.67F));
        // Sits directly above the divider, drawing the full-width rule between message and
        // buttons.
        lpVLine.addRule(RelativeLayout.ABOVE, vBaseId);

        root.addView(vLine, lpVLine);

        TextView tvNeg = new TextView(getContext());
        tvNeg.setText(ResourceHelper.getStringId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        tvNeg.setTextColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        tvNeg.setTextSize(14.0F);
        tvNeg.setBackground(ButtonBackgroundFactory.createBackground());
        tvNeg.setGravity(Gravity.CENTER);
        tvNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button closes the dialog without telling the listener.
                dismiss();
            }
        });

        RelativeLayout.LayoutParams lpTvNeg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning to the divider's top and the parent's bottom stretches the button to the 38 dp
        // row; START_OF fills the half before the divider.
        lpTvNeg.addRule(RelativeLayout.ALIGN_TOP, vBaseId);
        lpTvNeg.addRule(RelativeLayout.START_OF, vBaseId);
        lpTvNeg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        root.addView(tvNeg, lpTvNeg);

        TextView tvPos = new TextView(getContext());
        tvPos.setText(ResourceHelper.getStringId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        tvPos.setTextColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        tvPos.setTextSize(14.0F);
        tvPos.setBackground(ButtonBackgroundFactory.createBackground());
        tvPos.setGravity(Gravity.CENTER);
        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onAccept runs, so the callback sees it already
                // closed.
                dismiss();
                listener.onAccept();
            }
        });

        RelativeLayout.LayoutParams lpTvPos = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTvPos.addRule(RelativeLayout.ALIGN_TOP, vBaseId);
        lpTvPos.addRule(RelativeLayout.END_OF, vBaseId);
        lpTvPos.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        root.addView(tvPos, lpTvPos);

        // Message text with two clickable link sections
        TextView tvText = new TextView(getContext());
        String text = tvText.getResources().getString(ResourceHelper.getStringId(tvText.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        SpannableString spString = new SpannableString(text);
        String privacyPolicy = tvText.getResources().getString(ResourceHelper.getStringId(tvText.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Only the first occurrence is linked; if the phrase is missing indexOf returns -1 and
        // setSpan throws, so the message string must contain it.
        int tvTextCurIndex = text.indexOf(privacyPolicy);
        spString.setSpan(new PrivacyPolicySpan(this), tvTextCurIndex, tvTextCurIndex + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String userAgreement = tvText.getResources().getString(ResourceHelper.getStringId(tvText.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        tvTextCurIndex = text.indexOf(userAgreement);
        spString.setSpan(new UserAgreementSpan(this), tvTextCurIndex, tvTextCurIndex + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText.setText(spString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans;
        // the transparent highlight stops the tapped phrase from being tinted.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setHighlightColor(Color.TRANSPARENT);

        tvText.setTextSize(16.0F);
        tvText.setTextColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        tvText.setGravity(Gravity.CENTER);

        // Given no rules, it sits at the top; 96 dp plus the 0.67 dp line and 38 dp button row is
        // about 134.7 dp, which fits the 136 dp window height set below.
        RelativeLayout.LayoutParams lpTvText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ProgressView.dpToPx(getContext(), 96.0F));

        root.addView(tvText, lpTvText);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root, lp);
        // Sizes the window to 292 by 136 dp after setContentView; the null check skips this when
        // the dialog has no window.
        if (getWindow() != null) {
            getWindow().setLayout(ProgressView.dpToPx(getContext(), 292.0F), ProgressView.dpToPx(getContext(), 136.0F));
        }
    }

    public PrivacyDialog(@NonNull Context context, DialogListener listener) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.listener = listener;
    }
}
