/*
 * Shows a modal card that cannot be cancelled and explains why permissions are needed, with deny
 * and agree buttons that report the user's choice to a Callback. The static show keeps at most one
 * dialog cached per context through a weak reference. It cancels and replaces that dialog when the
 * context differs, and it rebinds the latest callback before every display. onCreate builds the
 * whole view tree in code: a rounded white container holding a scrolling title and tip text above
 * a fixed-height button row, with all sizes converted through dpToPx. onClick closes the dialog
 * before it passes the choice to the callback.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenterex.PermissionHelper;
import com.fenterex.ResourceHelper;
import com.strings.StringDecoder;

import java.lang.ref.WeakReference;

public class PermissionsRequestTipsDialog extends Dialog implements View.OnClickListener {
    /**
     * Weak, so the cached dialog and its context can still be collected; show therefore has to
     * cope with get() returning null at any time.
     */
    private static WeakReference<PermissionsRequestTipsDialog> instance;
    @ColorInt
    private final int accentColor;
    private final Context context;
    private TextView agreeButton;
    private TextView denyButton;
    @NonNull
    private Callback callback;

    public PermissionsRequestTipsDialog(Context context, @NonNull Callback callback) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        // Resolved once at construction and used as the fill for both the pressed and normal
        // backgrounds of the agree button.
        accentColor = ResourceHelper.getColor(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.callback = callback;
        this.context = context;
    }

    public static void show(Context context, @NonNull PermissionsRequestTipsDialog.Callback callback) {
        // Reuse the cached dialog only while it belongs to the same context
        if (instance == null || instance.get() == null || instance.get().context != context) {
            if (instance != null) {
                if (instance.get() != null) {
                    // The previous dialog is cancelled before it is replaced, so tips from two
                    // contexts never stay open together.
                    instance.get().cancel();
                }
                instance.clear();
            }
            instance = new WeakReference<>(new PermissionsRequestTipsDialog(context, callback));
        }
        PermissionsRequestTipsDialog dialog = instance.get();
        // This rebinding covers the reuse path, where the constructor does not run.
        // Dialog.onCreate runs only once per instance, so a reused dialog keeps the tip text it
        // built the first time.
        dialog.callback = callback;
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets only the rounded container drawable show, so its
        // corners are visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // With cancelling disabled, back and outside touches do nothing, so the buttons, or a
        // cancel from show, are the only ways to close it.
        setCancelable(false);
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) dpToPx(16);
        contentView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(contentView);
        GradientDrawable containerDrawable = new GradientDrawable();
        int cornerRadius = (int) dpToPx(12);
        containerDrawable.setCornerRadius(cornerRadius);
        containerDrawable.setColor(Color.WHITE);
        container.setBackground(containerDrawable);
        container.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 gives the scroll area whatever space the button row leaves.
        // Long tips then scroll while the buttons stay on screen.
        container.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(container, new FrameLayout.LayoutParams((int) dpToPx(328), FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(getContext());
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.getPaint().setFakeBoldText(true);
        title.setTextColor(Color.BLACK);
        title.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 12dp corner radius is reused as the gap below the title.
        titleParam.setMargins(0, 0, 0, cornerRadius);
        contentView.addView(title, titleParam);


        TextView tips = new TextView(getContext());
        tips.setTextColor(Color.GRAY);
        tips.setTextSize(14);
        StringBuffer tipBuilder = new StringBuffer();
        tipBuilder.append(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).append("\n");
        tipBuilder.append(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).append("\n");
        // This extra line is added only below Android 10 (API 29), and only while that permission
        // is not yet held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionHelper.getInstance().hasPermission(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            tipBuilder.append(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).append("\n");
        }
        // The last line gets no trailing newline, so the text ends without a blank line.
        tipBuilder.append(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        tips.setText(tipBuilder);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        tipParams.setMargins(0, 0, 0, cornerRadius);
        contentView.addView(tips, tipParams);
        LinearLayout btnContainer = new LinearLayout(getContext());
        btnContainer.setOrientation(LinearLayout.HORIZONTAL);
        btnContainer.setGravity(Gravity.CENTER);
        // The row is 44dp tall, has margins on the sides and bottom, and lives outside the scroll
        // view, so it is never scrolled away.
        LinearLayout.LayoutParams btnContainerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dpToPx(44));
        btnContainerLayoutParams.setMargins(padding, 0, padding, padding);
        container.addView(btnContainer, btnContainerLayoutParams);

        denyButton = new TextView(getContext());
        GradientDrawable btnCancelDrawable = new GradientDrawable();
        btnCancelDrawable.setCornerRadius(dpToPx(6));
        // The deny button is only a 1dp light-gray outline with no fill.
        btnCancelDrawable.setStroke((int) dpToPx(1), Color.LTGRAY);
        denyButton.setBackground(btnCancelDrawable);
        denyButton.setGravity(Gravity.CENTER);
        denyButton.setTextSize(18);
        denyButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        denyButton.setOnClickListener(this);
        btnContainer.addView(denyButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        agreeButton = new TextView(getContext());
        float radius = dpToPx(6);
        // A StateListDrawable uses the first state that matches, so pressed must come first; the
        // second entry matches every non-pressed state.
        int[][] states = new int[][]{{android.R.attr.state_pressed}, {-android.R.attr.state_pressed}};
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(radius);
        pressedDrawable.setColor(accentColor);
        // An alpha of 187 out of 255 (about 73%) lightens the accent colour while the button is
        // held down.
        pressedDrawable.setAlpha(187);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(radius);
        normalDrawable.setColor(accentColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], pressedDrawable);
        stateListDrawable.addState(states[1], normalDrawable);
        agreeButton.setBackground(stateListDrawable);
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextSize(18);
        agreeButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        agreeButton.setOnClickListener(this);
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Both buttons have zero width and weight 1, so they share the row evenly after this start
        // margin leaves a gap between them.
        agreeParams.setMarginStart(padding);
        btnContainer.addView(agreeButton, agreeParams);

    }

    /**
     * For example, on a screen with density 2.0, 16dp becomes 32px. Callers cast the result to
     * int, which drops any fraction.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        // The clicked view is matched by identity against the two stored buttons. The dialog is
        // dismissed first, so the callback runs after the dialog has closed.
        if (view == denyButton) {
            dismiss();
            callback.onDenied();
        } else if (view == agreeButton) {
            dismiss();
            callback.onAgreed();
        }
    }

    public interface Callback {
        void onDenied();

        void onAgreed();
    }
}
