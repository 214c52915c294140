/*
 * Carries out login screen actions for a LoginRegisterActivity. Page changes go to
 * activity.switchPage with fixed page numbers. Login, registration and external authorization go
 * to the LoginManager singleton; register and authorize get the activity as both their first and
 * last argument. showLoading and showProgress share one lazily created FullScreenWebDialog, which
 * is built on first use and reused afterwards.
 */
package com.fenterex;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.FullScreenWebDialog;
import com.decoder.StringDecoder;

/**
 * 页面构造器
 */
public class LoginDialogs {
    private final LoginRegisterActivity activity;
    /**
     * Null until the first showLoading or showProgress call, and never dismissed here.
     */
    private FullScreenWebDialog webDialog;

    public LoginDialogs(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    // 切换页面
    public void openPhoneLoginPage() {
        activity.switchPage(4, 0);
    }

    /**
     * 切换页面
     */
    public void openLoginPage() {
        activity.switchPage(1, 0);
    }

    /**
     * 切换页面
     */
    public void openQrCodePage() {
        activity.switchPage(6, 0);
    }

    /**
     * 显示Loading
     */
    public void showLoading() {
        if(webDialog == null) {
            webDialog = new FullScreenWebDialog(activity);
        }
        webDialog.show();
    }


    public void showProgress() {
        if (webDialog == null) {
            webDialog = new FullScreenWebDialog(activity);
        }
        webDialog.show();
    }

    public void quickLogin() {
        // The value from DeviceInfoUtils.randomDigits(6) is passed to register as the verification
        // code.
        String verificationCode = DeviceInfoUtils.randomDigits(6);
        LoginManager.getInstance().register(activity, verificationCode, activity);
    }

    public void authExternal() {
        LoginManager.getInstance().launchExternalAuth(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void submitLogin(String userName, String password) {
        // Each empty field shows its own toast and returns before LoginManager is called; a null
        // field counts as empty.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.toast(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toast(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        LoginManager.getInstance().authorize(activity, userName, password, activity);
    }

    /**
     * @param tv 按钮
     */
    public void showAccountPopup(View tv, CheckBox checkBox, AccountPopup.Listener listener) {
        new AccountPopup(activity, StringDecoder.decode(new byte[]{}, new byte[]{})).show(tv, checkBox, 120, listener);
    }


}
