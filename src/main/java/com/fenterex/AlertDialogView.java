/*
 * Builds a full-screen FrameLayout in code, holding a centered vertical card 280dp wide. The card
 * contains a title, a confirm button and an optional cancel button. The constructor runs initViews
 * once to create the card, title and confirm button. After that, setTitle, setConfirmButton and
 * setCancelListener fill them in and each returns this so calls can be chained. Colors, the card
 * background and the cancel text are looked up by name through ResourceHelper, and each button
 * gets its own background from ButtonBackgroundFactory.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codec.StringDecoder;
import com.fenterex.lib.views.weidgets.ProgressView;

/**
 * 带标题、确认按钮和可选取消按钮的提示视图
 */

public class AlertDialogView extends FrameLayout {

    /**
     * Children appear in the order they are added: title, confirm, then cancel if present.
     */
    private LinearLayout contentLayout;
    private TextView titleView;

    private TextView confirmButton;
    /**
     * Null whenever no cancel listener is set. It is created only on demand by setCancelListener.
     */
    private TextView cancelButton;

    public AlertDialogView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = new LinearLayout(getContext());
        contentLayout.setBackgroundResource(ResourceHelper.getDrawableId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        // dpToPx converts to pixels for the screen density, so the card gets 12dp of padding on
        // every side.
        int dp12 = ProgressView.dpToPx(getContext(), 12.0F);
        contentLayout.setPadding(dp12, dp12, dp12, dp12);
        // Keeps the card at least 180dp tall even when the title is short or empty.
        contentLayout.setMinimumHeight(ProgressView.dpToPx(getContext(), 180.0F));
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                ProgressView.dpToPx(getContext(), 280.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );

        addView(contentLayout, contentLayoutParams);

        // 标题
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The shadow offset is half the radius in both directions. For example, a 12px radius at
        // density 2 gives offsets of 6px right and 6px down.
        float shadowRadius = ProgressView.dpToPx(getContext(), 6.0F);
        float dx = shadowRadius / 2.0F;
        float dy = shadowRadius / 2.0F;
        int shadowColor = Color.WHITE;
        titleView.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        contentLayout.addView(titleView);

        // 确认按钮
        confirmButton = new TextView(getContext());
        confirmButton.setIncludeFontPadding(false);
        confirmButton.setTextColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton.setBackground(ButtonBackgroundFactory.createBackground());
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        int padding = ProgressView.dpToPx(getContext(), 12.0F);
        // Only the confirm button gets a top margin to separate it from the title. A cancel button
        // is added with no margin, directly under confirm.
        confirmParams.topMargin = padding;
        confirmButton.setPadding(padding, padding, padding, padding);
        contentLayout.addView(confirmButton, confirmParams);
    }

    public AlertDialogView setCancelListener(View.OnClickListener clickListener) {
        // Passing null removes the button and drops the reference. A later non-null call then
        // builds a fresh button and appends it at the end.
        if (clickListener == null) {
            // The parent check skips removeView when the button is not attached.
            if (cancelButton != null && cancelButton.getParent() != null) {
                contentLayout.removeView(cancelButton);
            }
            cancelButton = null;
        } else {
            // An existing button is reused, so repeated calls only swap the listener and never add
            // a second cancel button.
            if (cancelButton == null) {
                cancelButton = new TextView(getContext());
                cancelButton.setIncludeFontPadding(false);
                // getStringId yields a resource id, which setText resolves to the localized text.
                cancelButton.setText(ResourceHelper.getStringId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                cancelButton.setTextColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                cancelButton.setBackground(ButtonBackgroundFactory.createBackground());
                int p = ProgressView.dpToPx(getContext(), 12.0F);
                cancelButton.setPadding(p, p, p, p);
                contentLayout.addView(cancelButton, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                );
            }

            cancelButton.setOnClickListener(clickListener);
        }

        return this;
    }

    public AlertDialogView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public AlertDialogView setConfirmButton(String buttonText, OnClickListener listener) {
        confirmButton.setText(buttonText);
        confirmButton.setOnClickListener(listener);
        return this;
    }
}
