/*
 * Runs a binding flow of up to three panels inside one card: a phone entry panel, a 4-character
 * code panel, and an account-and-code form submitted through bindIdcard. Static SdkConfig flags
 * decide which panels are set up, which one shows first, and which steps are mandatory (back
 * hidden and back press refused). onCreate may first show a choice dialog that rewrites those
 * flags, then calls initViews, which wires only the needed panels before any click can arrive.
 * Each successful request clears its SdkConfig flags, broadcasts the bound values inside the app
 * package, and then moves to the next pending panel through switchPanels or closes via the
 * presenter.
 */
package com.fenterex.lib.views.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.CodeEditView;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.LoginManager;
import com.fenterex.Account;
import com.fenterex.SdkConfig;
import com.fenterex.BindInfoRequester;
import com.fenterex.DeviceInfoUtils;
import com.fenterex.ResourceHelper;
import com.fenterex.ShakeAnimation;
import com.fenterex.StepIndicator;
import com.strings.StringDecoder;

import java.util.Locale;

/**
 * The activity is its own click listener, so one onClick dispatches on which view was tapped;
 * every view, layout, string, color and drawable is resolved by resource name at runtime through
 * ResourceHelper.
 */
public class LSBindInfoActivity extends BaseActivity implements View.OnClickListener {
    private StepIndicator choiceBar;
    private RelativeLayout cardContainer;
    private TextView errorText;
    private TextView accountText;
    private View backButton;
    private LinearLayout firstPanel;
    private LinearLayout secondPanel;
    private LinearLayout thirdPanel;
    private Button nextButton;
    private EditText accountInput;
    private EditText codeInput;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    /**
     * Sends the requests and closes the activity; results return through ResultCallback, whose
     * methods update this activity's views.
     */
    private BindInfoRequester presenter;
    private final ShakeAnimation shakeAnimation = new ShakeAnimation();
    /**
     * Set only in finish(), so onDestroy can tell an explicit finish from a destroy that did not
     * go through finish().
     */
    private boolean finishing;
    /**
     * Read from the launch intent in onCreate; when true, onDestroy runs a login check or a login
     * callback after the activity is gone.
     */
    private boolean fromSettings;
    private Button bindButton;
    private Button confirmButton;
    private EditText phoneInput;
    private TextView sendCodeText;
    private TextView tipText;
    private TextView switchModeText;
    private CodeEditView codeEditView;
    /**
     * Created only in setupCodeViews, so it stays null when the phone panels were never wired;
     * onClick uses null to mean no countdown can be running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Number that the last successful code request went to; Next compares it with the field to
     * skip a resend during the countdown, and the resend and bind-phone broadcast use it.
     */
    private String phoneNumber;

    /**
     * Builds a StepIndicator with one step per label in the given order and places it below a
     * named view in the card; initViews calls it once, ordering the labels so the first matches
     * the first visible panel.
     */
    private void addChoiceBar(String... labels) {
        choiceBar = new StepIndicator(this, labels);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // applyDimension turns dp into pixels by display density; at density 2.0, 27dp becomes
        // 54px and 14dp 28px, truncated by the int cast.
        params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27.0f, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27.0f, getResources().getDisplayMetrics()), 0);
        cardContainer.addView(choiceBar, params);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the step indicator animates, so a panel switch cannot start twice
        // mid-transition; with no indicator every tap is handled.
        if (choiceBar == null || !choiceBar.isAnimating()) {
            if (v == nextButton) {
                final String phone = phoneInput.getText().toString();
                // While the timer exists, the send-code label holds the remaining seconds with a
                // suffix, and the last character is dropped before parsing; when the label shows
                // the idle text instead, parsing fails and countdown stays 0, so a new code is
                // requested.
                int countdown = 0;
                if (countDownTimer != null) {
                    String countText = sendCodeText.getText().toString();
                    try {
                        countdown = Integer.parseInt(countText.substring(0, countText.length() - 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With time left, the same number goes straight to the code panel without a new
                // request, while a different number is refused with a toast carrying the seconds
                // left and a shake.
                if (countdown > 0) {
                    if (phone.equals(phoneNumber)) {
                        switchPanels(firstPanel, secondPanel, SdkConfig.bindPhoneMandatory);
                        return;
                    }
                    ToastUtil.toast(this, StringDecoder.decode(new byte[]{}, new byte[]{}) + countdown + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    cardContainer.startAnimation(shakeAnimation);
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.toast(this, ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    cardContainer.startAnimation(shakeAnimation);
                } else {
                    // The panel changes and the number is stored only on success, so a failed
                    // request leaves the user on the first panel with the error shown.
                    presenter.sendCode(phone, new BindInfoRequester.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            switchPanels(firstPanel, secondPanel, SdkConfig.bindPhoneMandatory);
                            codeEditView.getEditText().setFocusable(true);
                            codeEditView.getEditText().setFocusableInTouchMode(true);
                            codeEditView.getEditText().requestFocus();
                            phoneNumber = phone;
                            // The tip text is formatted with the number the code was just sent to.
                            tipText.setText(String.format(Locale.CHINA, getString(ResourceHelper.getStringId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}))), phoneNumber));
                            sendCodeText.setEnabled(false);
                            sendCodeText.setTextColor(ResourceHelper.getColor(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                            // Starting the timer keeps the resend label disabled until onFinish
                            // re-enables it roughly 60 seconds later.
                            countDownTimer.start();
                        }

                        @Override
                        public void onError(String error) {
                            errorText.setText(error);
                            cardContainer.startAnimation(shakeAnimation);
                        }
                    });
                }
            } else if (v == confirmButton) {
                // Reads the phone field again rather than the stored phoneNumber, together with
                // the code typed into the code view.
                presenter.bindPhone(phoneInput.getText().toString(), codeEditView.getText(), new BindInfoRequester.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        Context context = LSBindInfoActivity.this;
                        String boundPhone = phoneNumber;
                        if (context != null) {
                            Intent intent = new Intent(ProgressWebView.ACTION_BIND_PHONE);
                            intent.setPackage(context.getPackageName());
                            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), boundPhone);
                            context.sendBroadcast(intent);
                        }
                        // Clearing these flags means onCreate skips the choice dialog and
                        // initViews no longer wires the phone panels on a later launch; it also
                        // makes the bindIdcard success path close the activity instead of
                        // returning to the phone panel.
                        SdkConfig.logEnabled = false;
                        SdkConfig.bindPhoneMandatory = false;
                        SdkConfig.bindChoiceOffered = false;
                        // If the other step is still pending the flow continues on the third
                        // panel, with back hidden when that step is mandatory; otherwise the
                        // presenter closes the activity.
                        if (SdkConfig.bindIdcardNeeded) {
                            switchPanels(secondPanel, thirdPanel, SdkConfig.bindIdcardMandatory);
                            accountInput.setFocusable(true);
                            accountInput.setFocusableInTouchMode(true);
                            accountInput.requestFocus();
                            return;
                        }
                        presenter.closeActivity();
                    }

                    @Override
                    public void onError(String error) {
                        // A rejected code empties the code view so all characters are entered
                        // again.
                        codeEditView.clearText();
                        cardContainer.startAnimation(shakeAnimation);
                        errorText.setText(error);
                    }
                });
            } else if (v == bindButton) {
                // Both values are captured before the request so the success broadcast carries
                // exactly what was submitted.
                final String account = accountInput.getText().toString();
                final String code = codeInput.getText().toString();
                presenter.bindIdcard(account, code, new BindInfoRequester.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        Context context = LSBindInfoActivity.this;
                        if (context != null) {
                            Intent intent = new Intent(ProgressWebView.ACTION_BIND_ID_CARD);
                            intent.setPackage(context.getPackageName());
                            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
                            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), account);
                            context.sendBroadcast(intent);
                        }
                        // Mirrors the phone case: with phone binding still pending (logEnabled)
                        // the flow moves from the third panel to the first, otherwise the activity
                        // closes.
                        SdkConfig.bindIdcardNeeded = false;
                        SdkConfig.bindIdcardMandatory = false;
                        SdkConfig.bindChoiceOffered = false;
                        if (SdkConfig.logEnabled) {
                            switchPanels(thirdPanel, firstPanel, SdkConfig.bindPhoneMandatory);
                        } else {
                            presenter.closeActivity();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        errorText.setText(error);
                        cardContainer.startAnimation(shakeAnimation);
                    }
                });
            } else if (v == backButton) {
                // Routing through onBackPressed applies the same mandatory-step refusal as the
                // system back key.
                onBackPressed();
            } else if (v != switchModeText) {
                if (v == sendCodeText) {
                    // Disabled before the request to block repeated taps; only an error re-enables
                    // it, while on success the countdown keeps it disabled.
                    sendCodeText.setEnabled(false);
                    // Resends to the stored phoneNumber, which is set only after a successful
                    // first request from the Next button.
                    presenter.sendCode(phoneNumber, new BindInfoRequester.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            sendCodeText.setTextColor(ResourceHelper.getColor(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                            countDownTimer.start();
                        }

                        @Override
                        public void onError(String error) {
                            sendCodeText.setEnabled(true);
                            errorText.setText(error);
                        }
                    });
                }
            } else {
                // Tapping switchModeText goes back from the code panel to the phone panel: the
                // code is cleared, the panel slides in from the left, the indicator steps back and
                // the phone field takes focus.
                codeEditView.clearText();
                secondPanel.setVisibility(View.GONE);
                firstPanel.setVisibility(View.VISIBLE);
                if (slideInAnimation == null) {
                    // Built on first use because the view has no width before layout; later
                    // returns reuse that first width.
                    slideInAnimation = new TranslateAnimation(-findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).getWidth(), 0.0f, 0.0f, 0.0f);
                    slideInAnimation.setDuration(200);
                }
                firstPanel.startAnimation(slideInAnimation);
                if (choiceBar != null) {
                    choiceBar.previousStep();
                }
                // Clears any error left over from the code panel.
                errorText.setText("");
                phoneInput.setFocusable(true);
                phoneInput.setFocusableInTouchMode(true);
                phoneInput.requestFocus();
            }
        }
    }

    /**
     * Wires the third panel: an HTML-formatted label, the bind button and two inputs whose
     * watchers keep the button enabled only while both fields hold text.
     */
    private void setupInputFields() {
        ((TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})))).setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{})), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))));
        bindButton = (Button) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        bindButton.setOnClickListener(this);
        accountInput = (EditText) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the other field too, so typing into either enables the button only when
                // both have text; the isEnabled checks change the background once per transition,
                // not on every keystroke.
                if (s.length() > 0 && codeInput.getText().length() > 0) {
                    if (!bindButton.isEnabled()) {
                        bindButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        bindButton.setEnabled(true);
                    }
                } else if (bindButton.isEnabled()) {
                    bindButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    bindButton.setEnabled(false);
                }
            }
        });
        // Assigned after the account watcher is registered; that watcher reads codeInput only on
        // later text changes, by which point it is set.
        codeInput = (EditText) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Restricts typed characters to the set named by a string resource.
        codeInput.setKeyListener(DigitsKeyListener.getInstance(ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))));
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key submits only when the button is already enabled; returning false
                // otherwise lets the default editor action run.
                if (actionId != EditorInfo.IME_ACTION_DONE || !bindButton.isEnabled()) {
                    return false;
                }
                bindButton.performClick();
                return true;
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the account watcher, checked from this field's side.
                if (s.length() > 0 && accountInput.getText().length() > 0) {
                    if (!bindButton.isEnabled()) {
                        bindButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        bindButton.setEnabled(true);
                    }
                } else if (bindButton.isEnabled()) {
                    bindButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    bindButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Wires the first two panels: Next and Confirm, the tip and mode labels, the phone field, the
     * resend label with its countdown, and the code view.
     */
    private void setupCodeViews() {
        nextButton = (Button) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        nextButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton.setOnClickListener(this);
        tipText = (TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        switchModeText = (TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        switchModeText.setOnClickListener(this);
        phoneInput = (EditText) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Next key acts as a tap on the Next button, but only once that
                // button is enabled.
                if (actionId != EditorInfo.IME_ACTION_NEXT || !nextButton.isEnabled()) {
                    return false;
                }
                nextButton.performClick();
                return true;
            }
        });
        sendCodeText = (TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        sendCodeText.setOnClickListener(this);
        // The extra 500 ms keeps each tick about half a second above a whole second, so the
        // truncating division below shows 60, 59 and so on even when a tick arrives a few
        // milliseconds late.
        countDownTimer = new CountDownTimer(60500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer disables the label itself too, so every start leaves it disabled
                // whatever the caller did.
                if (sendCodeText.isEnabled()) {
                    sendCodeText.setEnabled(false);
                    sendCodeText.setTextColor(ResourceHelper.getColor(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
                // Seconds left plus a suffix; onClick parses this text back by dropping the last
                // character.
                sendCodeText.setText((millisUntilFinished / 1000) + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onFinish() {
                // Restores the idle text, which onClick cannot parse as a number, so the countdown
                // check yields 0.
                sendCodeText.setEnabled(true);
                sendCodeText.setText(ResourceHelper.getString(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                sendCodeText.setTextColor(ResourceHelper.getColor(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        };
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only at exactly 11 characters; 10 or 12 disable it, and each
                // transition sets the background once.
                if (s.length() == 11 && !nextButton.isEnabled()) {
                    nextButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    nextButton.setEnabled(true);
                } else if (s.length() != 11 && nextButton.isEnabled()) {
                    nextButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    nextButton.setEnabled(false);
                }
            }
        });
        codeEditView = (CodeEditView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // No fullscreen extract editor in landscape, and a Done key that the listener below turns
        // into a Confirm tap.
        codeEditView.getEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        codeEditView.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE || !confirmButton.isEnabled()) {
                    return false;
                }
                confirmButton.performClick();
                return true;
            }
        });
        codeEditView.setOnInputEndCallBack(new CodeEditView.OnInputEndCallBack() {
            @Override
            public void onInputEnd(String code) {
                // The code counts as complete at 4 characters; any other length disables Confirm.
                if (code.length() == 4) {
                    confirmButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    confirmButton.setEnabled(true);
                    return;
                }
                confirmButton.setBackgroundResource(ResourceHelper.getDrawableId(LSBindInfoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                confirmButton.setEnabled(false);
            }
        });
    }

    /**
     * Puts fromSettings under the same extra key that onCreate reads back with a false default.
     */
    public static Intent newIntent(Context context, boolean fromSettings) {
        Intent intent = new Intent(context, LSBindInfoActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), fromSettings);
        return intent;
    }

    /**
     * Hides one panel and slides the other in from the right, hides back (INVISIBLE keeps its
     * space) when change is true, advances the indicator and clears the error; callers pass the
     * mandatory flag of the step being shown as change.
     */
    private void switchPanels(View hideLayout, View showLayout, boolean change) {
        hideLayout.setVisibility(View.GONE);
        showLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(change ? View.INVISIBLE : View.VISIBLE);
        if (slideOutAnimation == null) {
            // Created once using the named view's width at first use, then reused for every later
            // switch.
            slideOutAnimation = new TranslateAnimation(findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).getWidth(), 0.0f, 0.0f, 0.0f);
            slideOutAnimation.setDuration(200);
        }
        showLayout.startAnimation(slideOutAnimation);
        if (choiceBar != null) {
            choiceBar.nextStep();
        }
        errorText.setText("");
    }

    /**
     * Inflates the layout and picks panels and indicator order from SdkConfig: both steps pending
     * wires all three panels with a three-step indicator, phone only wires two panels with two
     * steps, and the third step alone gets no indicator.
     */
    private void initViews() {
        setContentView(ResourceHelper.getLayout(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Touches outside the window bounds do not finish the activity.
        setFinishOnTouchOutside(false);
        firstPanel = (LinearLayout) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        secondPanel = (LinearLayout) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        thirdPanel = (LinearLayout) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        accountText = (TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // With no current user the account label keeps its layout text.
        Account account = CoreData.getInstance().getUser();
        if (account != null) {
            accountText.setText(account.getAccount());
        }
        backButton = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        backButton.setOnClickListener(this);
        cardContainer = (RelativeLayout) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        errorText = (TextView) findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Both steps pending: every panel is wired, so the flow can pass from either step to the
        // other.
        if (SdkConfig.logEnabled && SdkConfig.bindIdcardNeeded) {
            setupCodeViews();
            setupInputFields();
            String bindPhone = getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            String bindNewAccount = getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            String verifyRealName = getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
            // Mandatory phone binding wins and shows the phone panel first; else a mandatory third
            // step shows first with the labels rotated so its label leads; else the phone panel
            // shows first with back visible.
            if (SdkConfig.bindPhoneMandatory) {
                firstPanel.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                addChoiceBar(bindPhone, bindNewAccount, verifyRealName);
                return;
            } else if (SdkConfig.bindIdcardMandatory) {
                thirdPanel.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                addChoiceBar(verifyRealName, bindPhone, bindNewAccount);
                return;
            } else {
                firstPanel.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                addChoiceBar(bindPhone, bindNewAccount, verifyRealName);
                return;
            }
        }
        // Phone step only: two panels and a two-label indicator; back is hidden when that step is
        // mandatory.
        if (SdkConfig.logEnabled) {
            firstPanel.setVisibility(View.VISIBLE);
            setupCodeViews();
            addChoiceBar(getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))), getString(ResourceHelper.getStringId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))));
            if (SdkConfig.bindPhoneMandatory) {
                backButton.setVisibility(View.INVISIBLE);
                return;
            }
        } else {
            // Neither step pending: returns before any panel is made visible or back visibility is
            // set.
            if (!SdkConfig.bindIdcardNeeded) {
                return;
            }
            // Third step only: no step indicator is added, so switchPanels and the back path skip
            // it.
            thirdPanel.setVisibility(View.VISIBLE);
            setupInputFields();
            if (SdkConfig.bindIdcardMandatory) {
                backButton.setVisibility(View.INVISIBLE);
                return;
            }
        }
        // Reached only when the first shown step is optional, so back is offered.
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        boolean notifyMandatory;
        // isShown is true only when the panel and its ancestors are visible, so this tests which
        // panel the user is on.
        if (!firstPanel.isShown() && !secondPanel.isShown() || !SdkConfig.bindPhoneMandatory) {
            notifyMandatory = false;
        } else {
            notifyMandatory = true;
        }
        // Back is refused on the code or phone panel when phone binding is mandatory, or on the
        // third panel when that step is mandatory; e.g. on the code panel with bindPhoneMandatory
        // true, back only shows a toast.
        boolean idCardMandatory = thirdPanel.isShown() && SdkConfig.bindIdcardMandatory;
        if (notifyMandatory || idCardMandatory) {
            ToastUtil.toast(this, ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves the keyboard state as it was when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        presenter = new BindInfoRequester(this);
        fromSettings = getIntent().getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        // A non-cancelable dialog lets the user pick one flow: the positive button runs the third
        // step only, the negative the phone step only; the layout is not inflated until a button
        // is pressed.
        if (SdkConfig.bindChoiceOffered) {
            new AlertDialog.Builder(this).setMessage(ResourceHelper.getString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).setCancelable(false).setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SdkConfig.logEnabled = false;
                    SdkConfig.bindIdcardNeeded = true;
                    initViews();
                }
            }).setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SdkConfig.logEnabled = true;
                    SdkConfig.bindIdcardNeeded = false;
                    initViews();
                }
            }).show();
        } else {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops pending ticks so they no longer update the label after destroy.
            countDownTimer.cancel();
        }
        // For a settings launch: if the activity was destroyed without finish() and the launcher
        // activity is singleTask, the listener's login gets -1 and a message and the method
        // returns; every other case runs checkLogin.
        if (fromSettings) {
            ActivityInfo mainLaunch = DeviceInfoUtils.getLauncherActivity(this);
            if (!(finishing || mainLaunch == null)) {
                String exitMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (mainLaunch.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    CoreData.getInstance().getListener().login(-1, exitMsg);
                    return;
                }
            }
            LoginManager.getInstance().checkLogin();
        }
    }
}
