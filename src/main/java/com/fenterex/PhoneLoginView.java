/*
 * Runs the phone and SMS code page. initContext finds every view by resource name and wires the
 * text watchers, button colours and resend countdown. initViews uses those views, so it must come
 * after initContext; it gives one shared click listener to every control. A tap on a gated control
 * while agreeCheckBox is unchecked is kept in pendingAction and opens the PrivacyDialog; accepting
 * checks the box and replays that tap. presenter must be set before any control or link is tapped.
 */
package com.fenterex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.decoder.StringDecoder;

import org.json.JSONObject;

public class PhoneLoginView extends BaseLayoutView {

    private View qqLoginView;
    private View weiboLoginView;
    private View thirdPartyLoginView;
    private View agreementLayout;
    private View privacyView;

    private View registerView;
    private View getCodeButton;
    private View clearButton;
    private TextView loginButton;

    private EditText phoneInput;
    private EditText codeInput;

    private TextView sendCodeButton;
    private CountDownTimer countDownTimer;
    /**
     * False while the countdown runs, so typing a phone number cannot re-enable sendCodeButton
     * before the minute is up.
     */
    private boolean canSendCode = true;
    private LoginPresenter presenter;

    private PrivacyDialog agreePolicyTipsDialog;
    /**
     * Holds at most one tap; getAgreePolicyTipsDialog runs it once on accept and then clears it.
     */
    private Runnable pendingAction;

    private CheckBox agreeCheckBox;

    public PhoneLoginView(Context context) {
        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initContext(Context context) {
        // The link spans call presenter only when tapped, so setting up the text before
        // setPresenter works.
        setProtocolTips((TextView) findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{}))));

        phoneInput = (EditText) findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear button's space as it comes and goes.
                clearButton.setVisibility(s.length() == 0 ? INVISIBLE : VISIBLE);
                // An empty number disables both buttons. A non-empty number enables send only
                // outside the countdown, and enables login only with a code of four or more
                // characters; for example, phone "1" with code "1234" enables login.
                if (s.length() == 0) {
                    loginButton.setEnabled(false);
                    sendCodeButton.setEnabled(false);
                } else {
                    if (canSendCode) {
                        sendCodeButton.setEnabled(true);
                    }
                    if (codeInput.getText().length() > 3) {
                        loginButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send key goes through performClick, so it meets the same enabled
                // state, countdown and agreement check as a tap.
                if (actionId == EditorInfo.IME_ACTION_SEND && sendCodeButton.isEnabled()) {
                    sendCodeButton.performClick();
                    return true;
                }
                return false;
            }
        });


        codeInput = (EditText) findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The same holds for the done key and the login button.
                if (actionId == EditorInfo.IME_ACTION_DONE && loginButton.isEnabled()) {
                    loginButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // Numeric keyboard for the code field.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers must keep the same rule: a code of length 3 keeps login off, and
                // length 4 turns it on if a phone number is entered.
                loginButton.setEnabled(s.length() > 3 && phoneInput.getText().length() > 0);
            }
        });

        sendCodeButton = (TextView) findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The first matching state wins. Enabled keeps the colour the layout gave, read here
        // before it is replaced; disabled shows grey.
        ColorStateList textColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},

                },
                new int[]{sendCodeButton.getCurrentTextColor(), Color.GRAY});

        sendCodeButton.setTextColor(textColor);

        loginButton = (TextView) findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The drawable follows setEnabled, so the watchers' enable calls also change how the
        // button looks.
        loginButton.setBackground(createButtonBackground(getContext()));
        clearButton = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        qqLoginView = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        weiboLoginView = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        agreementLayout = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        agreementLayout.setBackground(ButtonBackgroundFactory.createBackground());
        thirdPartyLoginView = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        thirdPartyLoginView.setBackground(ButtonBackgroundFactory.createBackground());

        privacyView = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Otherwise the entry keeps the visibility set in the layout.
        if (LoginState.privacyEntry == 1) {
            privacyView.setVisibility(VISIBLE);
            privacyView.setBackground(ButtonBackgroundFactory.createBackground());
        }
        registerView = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        if (LoginState.registerEntry == 1) {
            registerView.setVisibility(VISIBLE);
            // qqLoginView is hidden while the register entry shows; INVISIBLE keeps its space in
            // the layout.
            qqLoginView.setVisibility(INVISIBLE);
        }
        agreeCheckBox = (CheckBox) findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The agreement starts unchecked each time the page is set up, so the first gated tap
        // always asks for it.
        agreeCheckBox.setChecked(false);
        getCodeButton = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Created once per view, so a second initContext keeps the existing timer.
        if (countDownTimer == null) {
            // 60.5 s with a tick each second. The first tick arrives a moment after start, and the
            // spare half second still makes l / 1000 read 60 rather than 59.
            countDownTimer = new CountDownTimer(60500L, 1000L) {
                @Override
                public void onTick(long l) {
                    canSendCode = false;
                    // Whole seconds left, by integer division of the remaining milliseconds,
                    // followed by a fixed suffix.
                    sendCodeButton.setText(l / 1000L + StringDecoder.decode(new byte[]{}, new byte[]{}));

                }

                @Override
                public void onFinish() {
                    canSendCode = true;
                    // During the count, canSendCode keeps the phone watcher from enabling the
                    // button, so this is where sending becomes possible again.
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            };
        }
    }

    private void setProtocolTips(TextView tips) {
        String full = tips.getResources().getString(ResourceHelper.getStringId(tips.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        SpannableString styledString = new SpannableString(full);
        String buyTxt = tips.getResources().getString(ResourceHelper.getStringId(tips.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Each link's span runs from one character before its text to one after it: text found at
        // 10 with length 4 gives start 9 and end 15, covering characters 9 to 14. The link text
        // must occur in full, or indexOf's -1 makes the start negative and setSpan throws.
        int buyStartIndex = full.indexOf(buyTxt);
        int buyEndIndex = buyStartIndex + buyTxt.length() + 1;
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // presenter is read at tap time, not when the span is made.
                presenter.showProtocol(0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setColor(ResourceHelper.getColor(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));    //文本颜色
                // No background behind the link while it is drawn.
                paint.bgColor = Color.TRANSPARENT;
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        styledString.setSpan(span, buyStartIndex - 1, buyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String sellTxt = tips.getResources().getString(ResourceHelper.getStringId(tips.getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        int sellStartIndex = full.indexOf(sellTxt);
        int sellEndIndex = sellStartIndex + sellTxt.length() + 1;
        styledString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                presenter.showProtocol(1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setColor(ResourceHelper.getColor(getContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{})));    //文本颜色
                paint.bgColor = Color.TRANSPARENT;
            }
        }, sellStartIndex - 1, sellEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tips.setText(styledString);
        // LinkMovementMethod passes taps on the text to the ClickableSpans; the transparent
        // highlight keeps a tap from flashing the link.
        tips.setMovementMethod(LinkMovementMethod.getInstance());
        tips.setHighlightColor(Color.TRANSPARENT);
    }

    public static Drawable createButtonBackground(Context context) {
        // 3 dp in pixels, cut to a whole number: density 2.0 gives 6, and density 1.5 gives 4.
        float radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, context.getResources().getDisplayMetrics());
        GradientDrawable normal = createRoundedDrawable(radius, ResourceHelper.getColor(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        GradientDrawable disabled = createRoundedDrawable(radius, ResourceHelper.getColor(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        GradientDrawable pressed = createRoundedDrawable(radius, ResourceHelper.getColor(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // 0x77 is 119 of 255, a little under half opacity, for the disabled look.
        disabled.setAlpha(0x77);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are tried in order, so the disabled entry must stay first; otherwise a pressed
        // disabled button would look pressed.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
        return stateListDrawable;

    }

    public static GradientDrawable createRoundedDrawable(float radius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public PrivacyDialog getAgreePolicyTipsDialog() {
        // Created on first use and kept, so one dialog and its listener serve the whole page.
        if (agreePolicyTipsDialog == null) {
            agreePolicyTipsDialog = new PrivacyDialog(getContext(), new PrivacyDialog.DialogListener() {
                @Override
                public void onAccept() {
                    if (agreeCheckBox != null) {
                        // Checking the box first lets the replayed tap below pass the agreement
                        // check instead of reopening the dialog.
                        agreeCheckBox.setChecked(true);
                    }
                    if (pendingAction != null) {
                        pendingAction.run();
                        pendingAction = null;
                    }
                }

                @Override
                public void onSelect(int type) {
                    // The dialog's links open the same documents as the page's own links, using
                    // the same type numbers.
                    presenter.showProtocol(type);
                }
            });
        }
        return agreePolicyTipsDialog;
    }


    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void setPresenter(Object presenter) {
        // Casts for callers that hold the presenter as an Object; anything that is not a
        // LoginPresenter throws ClassCastException.
        this.setPresenter((LoginPresenter) presenter);
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            // cancel does not call onFinish, so canSendCode, the button's enabled state and its
            // countdown text stay as they were.
            countDownTimer.cancel();
        }
    }

    @Override
    public void initViews() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // getAnimation returns this page's animation: taps that arrive while it runs are
                // dropped.
                Animation animation = getAnimation();
                if (animation == null || animation.hasEnded()) {
                    // Remember the click so it can be replayed once the agreement is accepted
                    if (!agreeCheckBox.isChecked()) {
                        pendingAction = new Runnable() {
                            @Override
                            public void run() {
                                v.performClick();
                            }
                        };
                    }
                } else {
                    return;
                }

                // These two go to the account + password page without the agreement check.
                if (v == qqLoginView || v == weiboLoginView) {
                    presenter.onSwitchLoginClick();
                    return;
                } else if (v == agreementLayout) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.onAgreementLayoutClick();
                        return;
                    }
                } else if (v == thirdPartyLoginView) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.onThirdPartyLoginClick();
                        return;
                    }
                } else if (v == sendCodeButton) {
                    if (agreeCheckBox.isChecked()) {
                        // Disabled as soon as the request starts; a failure below turns it back
                        // on.
                        sendCodeButton.setEnabled(false);
                        presenter.sendCode(phoneInput.getText().toString(), new Callback() {
                            @Override
                            public void callback(String result) {
                                try {
                                    JSONObject responseJson = new JSONObject(result);
                                    int code = responseJson.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                                    if (code == 0) {
                                        // On success the countdown takes over, and the button
                                        // stays disabled until onFinish.
                                        countDownTimer.start();
                                        return;
                                    }
                                    // A non-zero code is thrown with the server's message, so it
                                    // shares the catch below with unparsable replies. A reply
                                    // missing that message also lands there, through getString's
                                    // JSONException.
                                    throw new RuntimeException(responseJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                                } catch (Exception e) {
                                    // Any failure re-enables sending at once and toasts the
                                    // exception's message.
                                    sendCodeButton.setEnabled(true);
                                    ToastUtil.mctoast(getContext(), e.getMessage(), 0L);
                                }
                            }
                        });
                        return;
                    }
                } else if (v == loginButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.login(phoneInput.getText().toString(), codeInput.getText().toString());
                        return;
                    }
                } else if (v == clearButton) {
                    // Emptying the field fires the phone watcher, which hides this button and
                    // disables send and login.
                    phoneInput.setText("");
                    return;
                } else if (v == getCodeButton) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.onGetCodeClick();
                        return;
                    }
                } else if (v == registerView) {
                    if (agreeCheckBox.isChecked()) {
                        presenter.onRegisterClick();
                        return;
                    }

                }else if(v == privacyView){
                    if (agreeCheckBox.isChecked()) {
                        presenter.onPrivacyClick();
                        return;
                    }
                }else {
                    // Any other view is ignored; every view registered below is handled above.
                    return;
                }
                // Reached only when a gated control was tapped with the box unchecked; the tap is
                // already held in pendingAction.
                getAgreePolicyTipsDialog().show();
            }
        };
        // One listener serves every control; onClick tells them apart by identity.
        qqLoginView.setOnClickListener(clickListener);
        weiboLoginView.setOnClickListener(clickListener);
        agreementLayout.setOnClickListener(clickListener);
        thirdPartyLoginView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        registerView.setOnClickListener(clickListener);
        privacyView.setOnClickListener(clickListener);
    }

    public void setGetCodeVisible(boolean visible) {
        // The field is null before initContext has run, and then the call does nothing.
        if (getCodeButton != null) {
            // INVISIBLE keeps the button's space.
            getCodeButton.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

}
