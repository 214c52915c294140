/*
 * Turns the phone page's taps into screen changes and network calls. sendCode posts the phone
 * number as one parameter to UrlRewriter.sendCodeUrl and hands the reply to the view's callback.
 * login hands the check to LoginManager and only toasts refusals. The navigation entries forward
 * to LoginDialogs methods or to activity.switchPage.
 */
package com.fenterex;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.PopupWebDialog;
import com.decoder.StringDecoder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of the phone + SMS code page (page 4): the code is sent to the SMS endpoint, the login goes through the
 * code check (LoginManager.submitVerification); the other entries are those of LoginDialogs.
 */
public class PhoneLoginPresenter extends LoginDialogs implements LoginPresenter {
    private final LoginRegisterActivity activity;
    private PopupWebDialog protocolDialog;

    public PhoneLoginPresenter(LoginRegisterActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void showProtocol(int type) {
        // Created on first use and then reused for both documents.
        if (protocolDialog == null) {
            protocolDialog = new PopupWebDialog(activity);
        }
        // type 0 selects privacyType; any other value selects the agreement.
        protocolDialog.showPage(null, type == 0 ? SdkConstants.privacyType : SdkConstants.agreementType);
    }

    /** To the account + password page. */
    @Override
    public void onSwitchLoginClick() {
        activity.switchPage(5, 0);
    }

    @Override
    public void onAgreementLayoutClick() {
        openQrCodePage();
    }

    @Override
    public void onThirdPartyLoginClick() {
        authExternal();
    }

    @Override
    public void sendCode(String phone, Callback callback) {
        // The map holds only the phone number.
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), phone);
        SdkHttpClient.getInstance().postMap(activity, UrlRewriter.sendCodeUrl, params, callback, true, false);
    }

    /** The code check logs in or registers the phone; a refused code is shown. */
    @Override
    public void login(String phone, String code) {
        LoginManager.getInstance().submitVerification(activity, phone, code, new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    // A missing code counts as -1, so any reply without code 0 is treated as
                    // refused and its message is toasted. Code 0 does nothing here.
                    if (reply.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) != 0) {
                        ToastUtil.toast(activity, reply.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON toasts the parser's message.
                    ToastUtil.toast(activity, e.getMessage());
                }
            }
        });
    }

    /** Back to the saved-account page (shown when the screen was opened on it). */
    @Override
    public void onGetCodeClick() {
        openLoginPage();
    }

    @Override
    public void onRegisterClick() {
        quickLogin();
    }

    @Override
    public void onPrivacyClick() {
        showLoading();
    }
}
