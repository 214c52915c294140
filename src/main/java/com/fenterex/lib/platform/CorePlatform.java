/*
 * Default platform. Login first tries the credentials stored in preferences, then falls back to
 * the newest saved account, and otherwise opens the login/register screen. Exit shows a dialog
 * unless the game data says to skip it. Payment uses the base class's PayHelper route, and the
 * payPlatform hook is empty.
 */
package com.fenterex.lib.platform;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.utils.Logger;
import com.fenterex.LoginManager;
import com.fenterex.ExitDialogManager;
import com.fenterex.Navigator;
import com.fenterex.Account;
import com.fenterex.SdkConfig;
import com.fenterex.AccountStore;
import com.fenterex.AccountPrefs;
import com.fenterex.FeatureChecker;
import com.decoder.StringDecoder;

import java.util.ArrayList;

public class CorePlatform extends BasePlatform {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public CorePlatform(Context context, GameData info, LSListener listener) {
        super(context, info, listener);
    }

    @Override
    protected void loginPlatform(Context context, LSListener listener) {
        LoginManager loginManager = LoginManager.getInstance();

        // While the update-hold flag is set, no login is attempted; the CoreData listener gets
        // code -1 instead.
        if (!SdkConfig.loginHeldForUpdate) {
            String account = AccountPrefs.getAccount(context);
            String password = AccountPrefs.getPassword(context);
            // A null from prefs also passes this check, because equals is called on the empty
            // literal.
            if (!"".equals(account) && !"".equals(password)) {
                // Stored credentials are authorized automatically only when this flag is on
                // (default false); otherwise the screen opens with argument 1.
                if (FeatureChecker.getFlag(context, StringDecoder.decode(new byte[]{}, new byte[]{}), false)) {
                    loginManager.authorize(context, account, password, null);
                } else {
                    Navigator.startLoginRegisterActivity(context, 1);
                }
            } else {
                // 无本地登录信息时使用最近保存的账户
                ArrayList<Account> list = (ArrayList) AccountStore.loadAccounts(context);
                if (list.size() > 0) {
                    // The last entry in the list is used and written back to preferences, so the
                    // next login finds it in the first branch. An empty list opens the screen with
                    // argument 4.
                    String savedAccount = list.get(list.size() - 1).getAccount();
                    String savedPassword = list.get(list.size() - 1).getPassword();
                    AccountPrefs.setAccount(context, savedAccount);
                    AccountPrefs.setPassword(context, savedPassword);
                    loginManager.authorize(context, savedAccount, savedPassword, null);
                } else {
                    Navigator.startLoginRegisterActivity(context, 4);
                }
            }
        } else {
            CoreData.getInstance().getListener().login(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }


    @Override
    public void pay(Context context, LSOrder order) {
        super.pay(context, order);
    }

    @Override
    protected void payPlatform(Context context, LSOrder order, String ex, LSListener listener) {
    }

    @Override
    public void initPlatform(Context context) {
        lsListener.init(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void exit(Context context) {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // superExit skips the dialog and runs the base exit, which tracks the action and notifies
        // the listener.
        if (gameData.isDoNotShowExit()) {
            superExit(context);
            return;
        }
        // 平台退出时弹窗
        ExitDialogManager.getInstance().showDialog(context);
    }


    public void superExit(Context context) {
        // 调用父类退出方法
        super.exit(context);
    }
}
