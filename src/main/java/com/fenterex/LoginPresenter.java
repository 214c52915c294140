/*
 * The page calls one method per tapped control. sendCode hands the server's reply to the given
 * Callback, while login reports nothing back to the page.
 */
package com.fenterex;

import com.fenterex.lib.http.Callback;

/** What the phone + SMS code page (PhoneLoginView) asks of its presenter. */
public interface LoginPresenter {
    /** 0: the privacy policy, 1: the user agreement. */
    void showProtocol(int type);

    void onSwitchLoginClick();

    void onAgreementLayoutClick();

    void onThirdPartyLoginClick();

    void sendCode(String phone, Callback callback);

    void login(String phone, String code);

    void onGetCodeClick();

    void onRegisterClick();

    void onPrivacyClick();
}
