/*
 * Builds the account-and-password login screen. initContext looks up every child view by a runtime
 * resource id, wires text watchers and the keyboard Done action, and prefills credentials from
 * saved preferences or the stored account list. initViews attaches one shared click listener that
 * routes each button to a method on the LoginDialogs presenter. The listeners read the fields that
 * initContext assigns, so initContext has to run first, and setPresenter must be called before any
 * click arrives. The login button stays enabled only while both fields hold text.
 */
package com.fenterex;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.decoder.StringDecoder;

import java.util.List;

public class LoginView extends BaseLayoutView {
    private View accountListAnchor;
    private TextView accountTabBtn;
    private CheckBox accountMoreBtn;
    private TextView passwordTabBtn;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginBtn;
    private CheckBox showPasswordCheck;
    private View registerBtn;
    private View agreementBtn;
    private View forgetPasswordBtn;
    private View otherLoginBtn;
    private ImageView clearAccountBtn;
    private ImageView clearPasswordBtn;
    /**
     * True only when two or more stored accounts exist and the account popup button was made
     * visible; setAccMoreBtnStatus changes that button only while this is true.
     */
    private boolean accountMoreShown;
    /**
     * Every branch of the click listener that calls the presenter calls it directly, so it must be
     * set through setPresenter before the first click.
     */
    private LoginDialogs presenter;
    private View moreAccountArrow;

    public LoginView(Context context) {
        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Applies a visibility constant such as View.INVISIBLE to the account popup button, but only
     * while accountMoreShown is true; with fewer than two stored accounts the button stays GONE
     * and calls do nothing.
     */
    private void setAccMoreBtnStatus(int status) {
        if (this.accountMoreBtn != null && this.accountMoreShown) {
            this.accountMoreBtn.setVisibility(status);
        }
    }

    public void setPresenter(LoginDialogs presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initViews() {
        // One listener serves all buttons and dispatches by comparing the clicked view's identity
        // against each field, so a view must be assigned in initContext and registered below to
        // have any effect.
        OnClickListener onClickListener = new OnClickListener() {
            public void onClick(View view) {
                // Ignore clicks while the view is still animating
                if (LoginView.this.getAnimation() != null) {
                    if (!LoginView.this.getAnimation().hasEnded()) {
                        return;
                    }
                }
                if (view == LoginView.this.accountTabBtn) {
                    LoginView.this.presenter.quickLogin();
                } else if (view == LoginView.this.passwordTabBtn) {
                    LoginView.this.presenter.openPhoneLoginPage();
                } else if (view == LoginView.this.moreAccountArrow) {
                    LoginView.this.presenter.showLoading();
                } else if (view == LoginView.this.accountMoreBtn) {
                    // The popup is anchored to accountListAnchor and gets a listener whose
                    // callbacks write back into this view's fields.
                    LoginView.this.presenter.showAccountPopup(LoginView.this.accountListAnchor, LoginView.this.accountMoreBtn, new AccountPopup.Listener() {
                        @Override
                        public void onDismiss() {
                            // Hides the button before clearing the flag; in the reverse order
                            // setAccMoreBtnStatus would see false and leave the button visible.
                            LoginView.this.setAccMoreBtnStatus(View.INVISIBLE);
                            LoginView.this.accountMoreShown = false;
                        }

                        @Override
                        public void onAccountSelected(String account, String password, long countdown) {
                            LoginView.this.accountEdit.setText(account);
                            LoginView.this.accountEdit.setSelection(account.length());
                            LoginView.this.passwordEdit.setText(password);
                            LoginView.this.passwordEdit.setSelection(password.length());
                        }
                    });
                } else if (view == LoginView.this.clearAccountBtn) {
                    // Clearing fires the account watcher, which hides this clear button and
                    // disables login.
                    LoginView.this.accountEdit.setText("");
                } else if (view == LoginView.this.clearPasswordBtn) {
                    LoginView.this.passwordEdit.setText("");
                } else if (view == LoginView.this.forgetPasswordBtn) {
                    LoginView.this.presenter.showProgress();
                } else if (view == LoginView.this.registerBtn) {
                    LoginView.this.presenter.openLoginPage();
                } else if (view == LoginView.this.loginBtn) {
                    // Passes the untrimmed field text; both a tap and the keyboard Done action
                    // reach this branch.
                    LoginView.this.presenter.submitLogin(LoginView.this.accountEdit.getText().toString(), LoginView.this.passwordEdit.getText().toString());
                } else if (view == LoginView.this.agreementBtn) {
                    LoginView.this.presenter.openQrCodePage();
                } else if (view == LoginView.this.otherLoginBtn) {
                    LoginView.this.presenter.authExternal();
                }
            }
        };
        this.accountTabBtn.setOnClickListener(onClickListener);
        this.passwordTabBtn.setOnClickListener(onClickListener);
        this.moreAccountArrow.setOnClickListener(onClickListener);
        this.accountMoreBtn.setOnClickListener(onClickListener);
        this.clearAccountBtn.setOnClickListener(onClickListener);
        this.clearPasswordBtn.setOnClickListener(onClickListener);
        this.forgetPasswordBtn.setOnClickListener(onClickListener);
        this.loginBtn.setOnClickListener(onClickListener);
        this.registerBtn.setOnClickListener(onClickListener);
        // Checked shows the password as plain text via HideReturnsTransformationMethod; unchecked
        // masks it again with PasswordTransformationMethod.
        this.showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                LoginView.this.passwordEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });
        this.agreementBtn.setOnClickListener(onClickListener);
        this.otherLoginBtn.setOnClickListener(onClickListener);
    }

    @Override
    public void initContext(Context context) {
        // Each view is found by an id that ResourceHelper resolves at runtime; the typed casts
        // below throw if the layout holds a different widget type at that id.
        this.forgetPasswordBtn = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.accountListAnchor = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.moreAccountArrow = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.accountMoreBtn = (CheckBox) findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.clearAccountBtn = (ImageView) findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.clearPasswordBtn = (ImageView) findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.accountTabBtn = (TextView) findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Both tab buttons use backgrounds from ButtonBackgroundFactory, while the login button
        // uses PhoneLoginView's builder, which takes the context.
        this.accountTabBtn.setBackground(ButtonBackgroundFactory.createBackground());
        this.passwordTabBtn = (TextView) findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.passwordTabBtn.setBackground(ButtonBackgroundFactory.createBackground());
        this.accountEdit = (EditText) findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.passwordEdit = (EditText) findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.loginBtn = (TextView) findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.loginBtn.setBackground(PhoneLoginView.createButtonBackground(getContext()));
        this.showPasswordCheck = (CheckBox) findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.registerBtn = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.accountEdit.setSelection(this.accountEdit.getText().length());
        // Restricts the account field to the number input class.
        this.accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.accountEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Login is enabled only when both fields are non-empty, e.g. account "12" with an
                // empty password leaves it disabled; the password watcher mirrors this check from
                // the other side.
                LoginView.this.loginBtn.setEnabled(s.length() > 0 && LoginView.this.passwordEdit.getText().length() > 0);
                // GONE removes the clear button from the layout while the field is empty.
                LoginView.this.clearAccountBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        this.passwordEdit.setSelection(this.passwordEdit.getText().length());
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                LoginView.this.loginBtn.setEnabled(s.length() > 0 && LoginView.this.accountEdit.getText().length() > 0);
                LoginView.this.clearPasswordBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        this.passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; returning false lets other actions and the
                // disabled case fall through to default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                if (!LoginView.this.loginBtn.isEnabled()) {
                    return false;
                }
                // performClick runs the shared click listener, so Done submits through the same
                // loginBtn branch as a tap.
                LoginView.this.loginBtn.performClick();
                return true;
            }
        });
        // The watchers are already attached, so the setText calls below also update the login
        // button and both clear buttons.
        String oldUser = AccountPrefs.getAccount(context);
        String oldPass = AccountPrefs.getPassword(context);
        List<Account> userList = AccountStore.loadAccounts(context);
        // Prefer the saved credentials, otherwise fall back to the last stored account
        if (oldUser.equals("") || "".equals(oldPass)) {
            // Uses the last element of the list, so with three stored accounts that is index 2; an
            // empty list leaves both fields as inflated.
            if (userList.size() > 0) {
                this.accountEdit.setText(userList.get(userList.size() - 1).getAccount());
                this.passwordEdit.setText(userList.get(userList.size() - 1).getPassword());
            }
        } else {
            this.accountEdit.setText(oldUser);
            this.passwordEdit.setText(oldPass);
        }
        // INVISIBLE hides the register button but keeps its space in the layout.
        if (userList.isEmpty()) {
            this.registerBtn.setVisibility(View.INVISIBLE);
        }
        // The popup button appears only with two or more accounts; one account gives GONE and
        // accountMoreShown false.
        if (userList.size() < 2) {
            this.accountMoreBtn.setVisibility(View.GONE);
            this.accountMoreShown = false;
        } else {
            this.accountMoreBtn.setVisibility(View.VISIBLE);
            this.accountMoreShown = true;
        }
        this.otherLoginBtn = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Only the value 1 makes the button visible and styled; any other value leaves its
        // inflated visibility.
        if (FeatureFlags.otherLoginVisible == 1) {
            this.otherLoginBtn.setVisibility(View.VISIBLE);
            this.otherLoginBtn.setBackground(ButtonBackgroundFactory.createBackground());
        }
        this.agreementBtn = findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        if (FeatureFlags.agreementVisible == 1) {
            this.agreementBtn.setVisibility(View.VISIBLE);
            // Showing agreementBtn also hides moreAccountArrow, which keeps its space because
            // INVISIBLE is used.
            this.moreAccountArrow.setVisibility(View.INVISIBLE);
        }
    }
}
