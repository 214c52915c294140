/*
 * Each LoginDialogController call is forwarded unchanged to the matching LoginDialogs method of
 * the superclass, which works on the activity given to the constructor.
 */
package com.fenterex;

import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

/** Presenter of the saved-account page (page 1): LoginDialogs' login and account popup; back to the phone page. */
public class AccountItemPresenter extends LoginDialogs implements LoginDialogController {
    /**
     * Kept only for switchPage; the inherited dialog methods use the activity passed to super.
     */
    private final LoginRegisterActivity pages;

    public AccountItemPresenter(LoginRegisterActivity activity, LoginRegisterActivity pages) {
        super(activity);
        this.pages = pages;
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void showAccountList(View anchor, CheckBox checkBox, AccountPopup.Listener listener) {
        showAccountPopup(anchor, checkBox, listener);
    }

    @Override
    public void login(String account, String password) {
        submitLogin(account, password);
    }

    @Override
    public void returnToPrevious() {
        pages.switchPage(4, 0);
    }
}
