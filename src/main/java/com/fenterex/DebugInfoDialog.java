/*
 * Builds, in code, a scrollable dialog for checking an SDK integration by hand. Buttons send test
 * register and purchase events through ActionLogImp, and selectable text lines show identifiers
 * gathered from GameCore, DeviceInfoUtils, CachedValueLoader, SdkConfig, AppLog and the package.
 * AppConfig.debugInfoIgnored is a global flag: once the ignore button sets it, dialogs created
 * afterwards leave that button out. The reopen button replaces the dialog with a new one built on
 * CoreData's context. That new dialog has no reopen button, so reopening cannot repeat.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.stats.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.views.weidgets.ProgressView;
import com.strings.StringDecoder;

public class DebugInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Set by the constructor; decides whether onCreate adds the reopen button.
     */
    private final boolean showReopenButton;

    /**
     * The optional buttons stay null when they are not added. onClick compares by reference, so a
     * null button never matches a clicked view.
     */
    private Button ignoreButton;
    private Button reopenButton;
    private Button closeButton;

    private Button registerButton;
    private EditText amountInput;
    private Button purchaseButton;

    public DebugInfoDialog(@NonNull Context context, boolean showReopenButton) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.showReopenButton = showReopenButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        // ProgressView.dpToPx converts 20 dp to pixels for this screen's density.
        final int padding = ProgressView.dpToPx(getContext(), 20);
        container.setPadding(padding, padding, padding, padding);

        registerButton = new Button(getContext());
        registerButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        registerButton.setOnClickListener(this);
        container.addView(registerButton);

        amountInput = new EditText(getContext());
        amountInput.setGravity(Gravity.CENTER);
        amountInput.setHint(StringDecoder.decode(new byte[]{}, new byte[]{}));
        container.addView(amountInput);

        purchaseButton = new Button(getContext());
        purchaseButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        purchaseButton.setOnClickListener(this);
        // The input is limited to digits, so onClick can parse it as a whole number.
        amountInput.setTextSize(10);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        container.addView(purchaseButton);

        TextView purchaseTips = new TextView(getContext());
        purchaseTips.setHeight(ProgressView.dpToPx(getContext(), 60));
        purchaseTips.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        purchaseTips.setGravity(Gravity.CENTER);
        purchaseTips.setLines(1);
        purchaseTips.setMaxLines(1);
        container.addView(purchaseTips);

        // This is read once while the dialog is built, so setting the flag later affects only
        // dialogs created afterwards.
        if (!AppConfig.debugInfoIgnored) {
            ignoreButton = new Button(getContext());
            ignoreButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ignoreButton.setOnClickListener(this);
            container.addView(ignoreButton);
        }

        if (showReopenButton) {
            reopenButton = new Button(getContext());
            reopenButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            reopenButton.setOnClickListener(this);
            container.addView(reopenButton);
        }

        closeButton = new Button(getContext());
        closeButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        closeButton.setOnClickListener(this);
        container.addView(closeButton);

        TextView sdkDevText = createInfoView(Color.RED);
        sdkDevText.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), GameCore.getSDKDev(getContext())));

        // These are raw pixels, unlike the dp-based padding above.
        sdkDevText.setPadding(0, 12, 0, 0);
        container.addView(sdkDevText);

        TextView imeiText = createInfoView(Color.GREEN);
        imeiText.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfoUtils.getImei(getContext())));
        container.addView(imeiText);

        TextView cachedValueText = createInfoView(Color.BLUE);
        cachedValueText.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), CachedValueLoader.getCachedValueOrEmpty(getContext())));
        container.addView(cachedValueText);

        TextView referText = createInfoView(Color.YELLOW);
        referText.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkConfig.getRefer(getContext())));
        container.addView(referText);

        // Any failure from AppLog, including the class being absent at runtime, is swallowed so
        // the rest of the dialog still shows. The did line is added only when a value exists.
        try {
            String did = AppLog.getDid();
            if (!TextUtils.isEmpty(did)) {
                TextView didText = createInfoView(Color.MAGENTA);
                didText.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), did));
                container.addView(didText);
            }
        } catch (Throwable e) {
            // ignore
        }

        TextView packageNameText = createInfoView(Color.BLACK);
        packageNameText.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), getContext().getPackageName()));
        container.addView(packageNameText);

        // The column is wrapped in a ScrollView so that every line can be reached on short
        // screens.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(container);

        setContentView(scrollView);
        // Outside touches are ignored, so the dialog closes only through its close or reopen
        // buttons, or the back key.
        setCanceledOnTouchOutside(false);
    }

    /**
     * The text is selectable so values can be copied, and each line gets a different shadow
     * colour.
     */
    private TextView createInfoView(@ColorInt int shadowColor) {
        TextView textView = new TextView(getContext());
        textView.setTextIsSelectable(true);
        textView.setShadowLayer(2, 1, 1, shadowColor);
        return textView;
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            ActionLogImp.logRegister(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{69, -42}), Toast.LENGTH_LONG).show();
        } else if (v == purchaseButton) {
            //反馈购买数额，值为：充值数额  * 100  (单位为 分)
            String amountStr = amountInput.getText().toString();
            // The amount is sent in hundredths of the entered unit: typing 12 sends 1200. An empty
            // field sends 1000, which is 10 entered units. Digits too long for an int make
            // parseInt throw, and nothing here catches it.
            int amountClient;
            if (amountStr.isEmpty()) {
                amountClient = 1000; // default
            } else {
                amountClient = Integer.parseInt(amountStr) * 100;
            }

            ActionLogImp.logCompleteOrder(getContext(), amountClient);
            ActionLogImp.logPurchase(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{51, 5}), Toast.LENGTH_LONG).show();
        } else if (v == reopenButton) {
            // The current dialog is dismissed first, so only one debug dialog is shown at a time.
            dismiss();
            new DebugInfoDialog(CoreData.getInstance().getContext(), false).show();
        } else if (v == ignoreButton) {
            // After setting the global flag and hiding the button, ActionLogImp.release() is
            // called.
            AppConfig.debugInfoIgnored = true;
            ignoreButton.setVisibility(View.GONE);
            ActionLogImp.release();
        } else if (v == closeButton) {
            dismiss();
        }
    }
}
