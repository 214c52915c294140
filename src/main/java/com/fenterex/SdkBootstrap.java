/*
 * Lazily created singleton that starts the SDK. init loads the game data, sets the debug flag,
 * builds the common parameters and requests remote lists with a callback that holds this instance.
 * showSplash either shows a splash dialog whose dismiss listener gets the bootstrap, or goes
 * straight to tryQuietLogin, which logs in with saved credentials or registers a new account.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.moudle.login.view.popview.FloatMenuActivity;

import java.util.ArrayList;

public class SdkBootstrap extends PlatformKind {

    private static SdkBootstrap instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SdkBootstrap getInstance() {
        if (instance == null) {
            synchronized (SdkBootstrap.class) {
                if (instance == null) {
                    instance = new SdkBootstrap();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        FloatMenuActivity.menuType = 1;
        // gameData is read later by tryQuietLogin and showSplash.
        CORE = gameData = GameData.get(context);
        AppConfig.DEBUG = (gameData.getDebug() == 1);
        GameCore.sdkCommonParams = new SDKCommonParams.ParamsBuilder()
                .setRefer(GameCore.getRefer(context)).build();
        ServerApi.getInstance().loadRemoteLists(context, new SdkInitCallback(this, context));
    }

    /**
     * Synchronized so two callers cannot both start an authorize or register at once.
     */
    final synchronized void tryQuietLogin() {
        if (LoginState.stateOne == 0 && LoginState.stateTwo == 0) {
            DecodeSettings.apply();
        } else {
            DecodeSettings.reset();
        }
        // 当前设备登陆过账号，默认登陆
        if (gameData.isUseQuietLogin()) {
            // Returns early when ApkInstaller.checkUpdate has held login for a pending update, or
            // when the user is already logged in.
            if (SdkConfig.loginHeldForUpdate || LSCore.getInstance().isLogin(CoreData.getInstance().getContext()))
                return;

            String account = AccountPrefs.getAccount(CoreData.getInstance().getContext());
            String password = AccountPrefs.getPassword(CoreData.getInstance().getContext());

            // Tries the account and password in preferences first. Otherwise it uses the last
            // entry of the stored account list and copies it into preferences so the next call
            // takes this branch. With no stored accounts it registers with six random digits.
            if (!account.isEmpty() && !password.isEmpty()) {
                LoginManager.getInstance().authorize(CoreData.getInstance().getContext(), account, password, null);
            } else {
                ArrayList<Account> accounts = (ArrayList<Account>) AccountStore.loadAccounts(CoreData.getInstance().getContext());
                if (accounts.size() > 0) {
                    String savedAccount = accounts.get(accounts.size() - 1).getAccount();
                    String savedPassword = accounts.get(accounts.size() - 1).getPassword();
                    AccountPrefs.setAccount(CoreData.getInstance().getContext(), savedAccount);
                    AccountPrefs.setPassword(CoreData.getInstance().getContext(), savedPassword);
                    LoginManager.getInstance().authorize(CoreData.getInstance().getContext(), savedAccount, savedPassword, null);

                } else {

                    String regTel = DeviceInfoUtils.randomDigits(6);
                    LoginManager.getInstance().register(CoreData.getInstance().getContext(), regTel, null);

                }


            }
        }
    }

    static void showSplash(SdkBootstrap bootstrap) {
        // A null gameData, as before init has run, skips the splash and goes straight to the login
        // attempt.
        if (gameData != null && gameData.getIsSplashShow() == 1) {
            new SplashDialog(CoreData.getInstance().getContext()).setDismissListener(new SplashDismissListener(bootstrap)).show();
        } else {
            bootstrap.tryQuietLogin();
        }
    }
}
