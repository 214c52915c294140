/*
 * A consent gate for the privacy policy. Callers go through the static show, which reports
 * agreement at once if it was recorded before. Otherwise it builds or reuses one weakly held
 * dialog that shows the policy text, optional policy items and deny and agree buttons. Agreeing
 * records consent in SharedPreferences, starts an ID fetch for ActionLogImp and then calls the
 * callback's onAgreed. Denying first opens a second confirmation dialog, and onDenied is reported
 * only after the server ping's callback returns. Link taps in the policy text open detail pages
 * through the shared PopupWebDialog held in policyDialog.
 */
package com.fenterex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenterex.ButtonBackgroundFactory;
import com.fenterex.CachedValueLoader;
import com.fenterex.ServerApi;
import com.fenterex.ResourceHelper;
import com.fenterex.IdCallback;
import com.fenterex.lib.ad.stats.ActionLogImp;
import com.fenterex.lib.model.init.GameData;
import com.codec.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {
    /**
     * The context this dialog was built with. show compares it by identity to decide whether the
     * cached dialog can be reused, and the deny flow passes it to the server ping.
     */
    private final Context context;
    /**
     * A weak reference, so this static cache does not keep the dialog or its context alive. If the
     * dialog has been collected, show builds a fresh one.
     */
    private static WeakReference<PrivacyPolicyDialog> instance;
    private final String title;
    /**
     * Replaced on every show call, so the most recent caller receives the result, including the
     * deferred onDenied from the server ping.
     */
    @NonNull
    private Callback callback;
    private PrivacyConfirmDialog confirmDialog;

    @ColorInt
    private final int linkColor;

    /**
     * Callers are expected to use this rather than the constructor. When consent is already
     * recorded, onAgreed runs synchronously on the caller's thread and no dialog is created.
     */
    public static void show(Context context, @NonNull Callback callback) {
        if (!isAgreedPrivacyPolicy(context)) {
            // Reuse needs a live cached dialog built for this exact context. Otherwise the old one
            // is cancelled and its reference cleared before a new dialog replaces it.
            if (instance == null || instance.get() == null || instance.get().context != context) {
                if (instance != null) {
                    if (instance.get() != null) {
                        instance.get().cancel();
                    }
                    instance.clear();
                }
                instance = new WeakReference<>(new PrivacyPolicyDialog(context, callback));
            }
            PrivacyPolicyDialog dialog = instance.get();
            dialog.callback = callback;
            dialog.show();
        } else {
            callback.onAgreed();
        }
    }

    private TextView agreeButton;
    private TextView denyButton;

    /**
     * A static variant for PrivacyConfirmDialog, which has no instance of this class. At a display
     * density of 2.0, 8 dip gives 16 px.
     */
    static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Builds a rounded background that shows the same colour at alpha 187 of 255 while pressed,
     * which is about 73 percent opacity. It shows the full colour otherwise. The pressed state is
     * added first because StateListDrawable picks the first state set that matches.
     */
    static Drawable createPressedDrawable(float radius, @ColorInt int color) {
        int[][] states = {
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_pressed}
        };
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setCornerRadius(radius);
        pressDrawable.setColor(color);
        pressDrawable.setAlpha(187);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(radius);
        normalDrawable.setColor(color);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], pressDrawable);
        stateListDrawable.addState(states[1], normalDrawable);
        return stateListDrawable;
    }

    /**
     * Converts using this dialog's own context. At density 3.0, the 16 dip padding used in
     * onCreate becomes 48 px.
     */
    public float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * The title and link colour are resolved once here from resource names. Both are fixed for the
     * dialog's lifetime.
     */
    public PrivacyPolicyDialog(Context context, @NonNull Callback callback) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        title = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        linkColor = ResourceHelper.getColor(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.callback= callback;
        this.context = context;
    }

    /**
     * Consent counts as given in two cases: a GameData property equals the decoded value, or the
     * preference reads false. The preference defaults to true when absent, so a device with
     * nothing stored is treated as not yet agreed. The agree handler writes false to record
     * acceptance.
     */
    public static boolean isAgreedPrivacyPolicy(Context context) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(GameData.get(context).getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})))
                || !context.getApplicationContext().getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the rounded white panel show its corners instead of
        // the theme's rectangle.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be dismissed with back or an outside tap, so one of the two buttons
        // must be chosen.
        setCancelable(false);
        LinearLayout panel = new LinearLayout(getContext());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int p = (int) dipToPx(16f);
        layout.setPadding(p, p, p, p);
        ScrollView view = new ScrollView(getContext());
        view.addView(layout);
        GradientDrawable drawable = new GradientDrawable();
        int r = (int) dipToPx(12f);
        drawable.setCornerRadius(r);
        drawable.setColor(Color.WHITE);
        panel.setBackground(drawable);
        panel.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 lets the scroll view take only the space left over. The
        // button row added later to the panel therefore stays visible below long policy text.
        panel.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(panel, new FrameLayout.LayoutParams((int) dipToPx(328f), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Title
        TextView titleTextview = new TextView(getContext());
        titleTextview.setTextSize(18);
        titleTextview.setGravity(Gravity.CENTER);
        titleTextview.getPaint().setFakeBoldText(true);
        titleTextview.setTextColor(Color.BLACK);
        titleTextview.setText(title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, r);
        layout.addView(titleTextview, layoutParams);
        // Policy TextView
        TextView textView = new TextView(getContext());
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.argb(48, 0, 0, 0));

        textView.setLinkTextColor(linkColor);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);
        String privacyPolicyHtml = GameData.get(getContext()).getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Spannable text;
        // HTML policy text from GameData takes priority. The resource string with its two linked
        // phrases is used only when that property is empty or null.
        if (!TextUtils.isEmpty(privacyPolicyHtml)) {
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(privacyPolicyHtml, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(privacyPolicyHtml);
            }
            // The cast relies on fromHtml returning mutable spanned text, which is needed to swap
            // the spans below.
            text = (Spannable) spanned;
            URLSpan[] urlSpans = text.getSpans(0, privacyPolicyHtml.length(), URLSpan.class);
            // Each ordinary URL span is replaced over the same range by a PolicyLinkSpan carrying
            // this dialog and the original URL. Taps are then handled by that span rather than by
            // URLSpan's default handling.
            for (URLSpan urlSpan : urlSpans) {
                String src = urlSpan.getURL();
                int start = text.getSpanStart(urlSpan);
                int end = text.getSpanEnd(urlSpan);
                text.removeSpan(urlSpan);
                text.setSpan(new PolicyLinkSpan(this, src), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            String privacyPolicyText = getContext().getResources().getString(ResourceHelper.getStringId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            SpannableString spannableString = new SpannableString(privacyPolicyText);
            text = spannableString;
            String privacyPolicy = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The last occurrence of each phrase is linked. Both phrases must appear in the text,
            // because lastIndexOf returns -1 otherwise and setSpan rejects a negative start.
            int start = privacyPolicyText.lastIndexOf(privacyPolicy);
            spannableString.setSpan(new PrivacySpan(this, privacyPolicy), start, start + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String userAgreement = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            start = privacyPolicyText.lastIndexOf(userAgreement);
            spannableString.setSpan(new AgreementSpan(this, userAgreement), start, start + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        layout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tip
        String tip = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The tip line is optional and is skipped when its string resolves empty.
        if (!TextUtils.isEmpty(tip)) {
            TextView tipTextView = new TextView(getContext());
            tipTextView.setTextColor(Color.GRAY);
            tipTextView.setTextSize(14);
            tipTextView.setText(tip);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            linearParams.setMargins(0, 0, 0, r);
            layout.addView(tipTextView, linearParams);
        }
        String policyItems = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The items string is expected to be a JSON array of objects with three string fields,
        // passed as icon path, key hint and content. A parse error or a missing field stops the
        // loop, but items already added stay in the layout.
        if (!TextUtils.isEmpty(policyItems)) {
            try {
                JSONArray jsonArray = new JSONArray(policyItems);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    layout.addView(createPolicyItemView(
                            json.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                            json.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                            json.getString(StringDecoder.decode(new byte[]{}, new byte[]{}))));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Buttons
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dipToPx(44));
        // The row gets 16 dip side and bottom margins and a 12 dip top gap, matching the padding
        // and radius values p and r.
        params.setMargins(p, r, p, p);
        panel.addView(linearLayout, params);
        denyButton = new TextView(getContext());
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(dipToPx(6f));
        bgDrawable.setStroke((int) dipToPx(1), Color.LTGRAY);
        denyButton.setBackground(bgDrawable);
        denyButton.setGravity(Gravity.CENTER);
        denyButton.setTextSize(18);
        denyButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        denyButton.setOnClickListener(this);
        // Both buttons have weight 1 and width 0, so they split the row equally. The 16 dip start
        // margin on the agree button is the only gap between them.
        linearLayout.addView(denyButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        agreeButton = new TextView(getContext());
        // Unlike the outlined deny button, the agree button gets a filled background that reacts
        // to presses.
        agreeButton.setBackground(createPressedDrawable(dipToPx(6f), linkColor));
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextSize(18);
        agreeButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        agreeButton.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams1.setMarginStart(p);
        linearLayout.addView(agreeButton, layoutParams1);
    }

    /**
     * Builds one policy item row. The key hint is drawn in black and the content in the default
     * grey, with the icon drawn at the start.
     */
    private View createPolicyItemView(String iconPath, String keyHint, String content) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.GRAY);
        SpannableString spannableString = new SpannableString(keyHint + content);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, keyHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawable(getContext(), iconPath), null, null, null);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setCompoundDrawablePadding((int) dipToPx(6f));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);
        int padding = (int) dipToPx(3f);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    /**
     * Static so link spans holding only the dialog can open a page. The web dialog is created on
     * first use and then reused for every later link from the same policy dialog.
     */
    static void showPolicyDetail(PrivacyPolicyDialog dialog, String title, String url) {
        if (dialog.policyDialog == null) {
            dialog.policyDialog = new PopupWebDialog(dialog.getContext());
        }
        dialog.policyDialog.showPage(title, url);
    }


    private PopupWebDialog policyDialog;

    @Override
    @SuppressLint("ApplySharedPref")
    public void onClick(View v) {
        if (v == denyButton) {
            // The confirmation dialog is created once and kept, but its callback is set again on
            // each deny tap.
            if (confirmDialog == null) {
                confirmDialog = new PrivacyConfirmDialog(getContext());
            }
            confirmDialog.setCallback(new Callback() {
                @Override
                public void onAgreed() {
                }

                @Override
                public void onDenied() {
                    // The policy dialog closes at once, but the caller's onDenied is delayed until
                    // the server ping's callback runs. It is read through the outer field at that
                    // moment, so a callback replaced by a later show call is the one notified.
                    dismiss();
                    ServerApi.getInstance().pingServer(context, new com.fenterex.lib.http.Callback() {
                        @Override
                        public void callback(String s) {
                            PrivacyPolicyDialog.this.callback.onDenied();
                        }
                    });
                }
            });
            confirmDialog.show();
        } else if (v == agreeButton) {
            Context context = getContext().getApplicationContext();
            // Writing false under this key is what isAgreedPrivacyPolicy reads as consent.
            SharedPreferences.Editor edit = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).edit();
            edit.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            //同步提交
            edit.commit();
            // The ID fetch starts only after consent has been stored. A successful result is
            // handed to ActionLogImp, and errors are ignored.
            CachedValueLoader.fetch(getContext().getApplicationContext(),new IdCallback() {
                @Override
                public void onSuccess(@NonNull String oaid) {
                    ActionLogImp.setOaid(oaid);
                }
                @Override
                public void onError(@NonNull Exception e) {
                }
            });
            // The dialog is dismissed before onAgreed, so the caller's handler runs with the
            // dialog already closing.
            dismiss();
            callback.onAgreed();
        }
    }

    /**
     * Results of the consent flow. PrivacyConfirmDialog reuses it for its own two buttons.
     */
    public interface Callback {

        void onAgreed();

        void onDenied();
    }

    /**
     * A second-step dialog shown after a deny tap. It displays an HTML hint and two small buttons
     * separated by 1 px grey lines. It stays cancellable by default, so backing out closes it
     * without calling either callback method.
     */
    private static class PrivacyConfirmDialog extends Dialog implements View.OnClickListener {
        private TextView agreeButton;
        private TextView denyButton;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout layout = new LinearLayout(getContext());
            GradientDrawable drawable = new GradientDrawable();
            // An 8 dip corner radius with a white fill, on a transparent window, gives the panel
            // its rounded shape.
            drawable.setCornerRadius(((int) PrivacyPolicyDialog.dipToPx(getContext(), 8)));
            drawable.setColor(Color.WHITE);
            layout.setBackground(drawable);
            layout.setOrientation(LinearLayout.VERTICAL);
            setContentView(layout, new FrameLayout.LayoutParams((int) PrivacyPolicyDialog.dipToPx(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView hintText = new TextView(getContext());
            String hint = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                hintText.setText(Html.fromHtml(hint, Html.FROM_HTML_MODE_LEGACY));
            } else {
                hintText.setText(Html.fromHtml(hint));
            }
            int p = (int) PrivacyPolicyDialog.dipToPx(getContext(), 24);
            hintText.setPadding(p, p, p, p);
            hintText.setGravity(Gravity.CENTER);
            hintText.setTextColor(0xFF888888);
            hintText.setTextSize(11);
            layout.addView(hintText);
            View view = new View(getContext());
            view.setBackgroundColor(0xFF888888);
            // This adds a 1 px horizontal divider between the hint and the button row.
            layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ((int) PrivacyPolicyDialog.dipToPx(getContext(), 32)));
            agreeButton = new TextView(getContext());
            agreeButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            agreeButton.setGravity(Gravity.CENTER);
            agreeButton.setBackground(ButtonBackgroundFactory.createBackground());
            agreeButton.setOnClickListener(this);
            agreeButton.setTextColor(0xFF888888);
            agreeButton.setTextSize(12);
            linearLayout.addView(agreeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view = new View(getContext());
            view.setBackgroundColor(0xFF888888);
            // A 1 px wide, full-height vertical divider placed between the two buttons.
            linearLayout.addView(view, 1, ViewGroup.LayoutParams.MATCH_PARENT);
            denyButton = new TextView(getContext());
            denyButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            denyButton.setGravity(Gravity.CENTER);
            denyButton.setBackground(ButtonBackgroundFactory.createBackground());
            denyButton.setOnClickListener(this);
            denyButton.setTextColor(0xFF888888);
            denyButton.setTextSize(12);
            linearLayout.addView(denyButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        private Callback callback;

        public PrivacyConfirmDialog(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onClick(View v) {
            if (v == agreeButton) {
                dismiss();
                if (callback != null) {
                    callback.onAgreed();
                }
            } else if (v == denyButton) {
                dismiss();
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }
    }
}
