/*
 * Shows one saved account (its name and how long ago it last logged in) and lets the user log in
 * with it, pick another saved account from a popup, or go back. initContext binds the views and
 * chooses the starting account: the remembered prefs account if both its name and password are
 * non-empty, otherwise the newest stored account. initViews routes all four clickable views
 * through one listener to the LoginDialogController. The account and password fields are shared by
 * initContext, the popup callback and fillAccount, and the login click reads them.
 */
package com.fenterex;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.decoder.StringDecoder;

import java.util.ArrayList;

public class AccountItemView extends BaseLayoutView {
    /**
     * Set through setPresenter; the click listener dereferences it without a null check, so it
     * must be set before any click arrives.
     */
    private LoginDialogController presenter;
    private View expandView;
    private View contentView;
    /**
     * 已保存的用户名
     */
    private TextView accountView;
    /**
     * 已保存账号的上次登录的时间
     */
    private TextView loginTimeView;
    /**
     * checkbox  选择时显示其他用户
     */
    private CheckBox selectBox;
    private TextView deleteView;
    /**
     * 登录按钮
     */
    private TextView loginView;
    /**
     * 当前显示的账号
     */
    private String account;
    /**
     * 当前显示的密码
     */
    private String password;

    public AccountItemView(Context context) {
        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initContext(Context context) {
        // Views are resolved by resource name through ResourceHelper rather than by generated R
        // ids, so each name must exist in the inflated layout.
        expandView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        contentView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        selectBox = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        accountView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        loginTimeView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        deleteView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        loginView = findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        String lastAccount = AccountPrefs.getAccount(this.context);
        String lastPassword = AccountPrefs.getPassword(this.context);
        // The cast requires loadAccounts to return an ArrayList; any other List implementation
        // throws ClassCastException here.
        ArrayList<Account> users = (ArrayList<Account>) AccountStore.loadAccounts(this.context);
        // With fewer than two saved accounts there is nothing else to choose, so the chooser box
        // is hidden; INVISIBLE keeps its space in the layout.
        if (users.size() < 2) {
            selectBox.setVisibility(View.INVISIBLE);
        }
        Account targetUser;
        String time;
        // lastAccount must be non-null because equals is called on it, while the reversed
        // "".equals form tolerates a null password.
        if (lastAccount.equals("") || "".equals(lastPassword)) {
            if (users.size() > 0) {
                // Falls back to the last stored entry; for example, with three stored accounts
                // index 2 is shown.
                targetUser = users.get(users.size() - 1);
                account = targetUser.getAccount();
                accountView.setText(account);
                password = targetUser.getPassword();
                time = DeviceInfoUtils.formatTimeAgo(this.context, targetUser.getLoginTime());
            } else {
                // No stored accounts: the method returns early, so account and password stay null
                // and loginTimeView keeps its layout text.
                return;
            }
        } else {
            accountView.setText(lastAccount);
            account = lastAccount;
            password = lastPassword;
            // The login time is read from a FeatureChecker flag keyed by a fixed prefix plus the
            // account name, with 0L when no flag is stored.
            time = DeviceInfoUtils.formatTimeAgo(this.context, FeatureChecker.getFlag(this.context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + lastAccount, 0L));
        }
        loginTimeView.setText(time);
    }

    public void setPresenter(LoginDialogController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(Object presenter) {
        setPresenter((LoginDialogController) presenter);
    }

    @Override
    public void initViews() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while an animation on this view is still running.
                Animation animation = getAnimation();
                if (animation != null && !animation.hasEnded()) {
                    return;
                }
                if (v == contentView) {
                    presenter.showLoadingDialog();
                } else if (v == selectBox) {
                    // The popup is anchored to expandView; selecting an entry replaces the shown
                    // name, the time and the credentials that the next login click sends.
                    presenter.showAccountList(expandView, selectBox, new AccountPopup.Listener() {
                        @Override
                        public void onDismiss() {
                            selectBox.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAccountSelected(String accountStr, String password, long loginTime) {
                            accountView.setText(accountStr);
                            AccountItemView.this.account = accountStr;
                            AccountItemView.this.password = password;
                            loginTimeView.setText(DeviceInfoUtils.formatTimeAgo(context, loginTime));
                        }
                    });
                } else if (v == loginView) {
                    // Sends whatever credentials were last set by initContext, the popup or
                    // fillAccount; both are null if initContext returned early.
                    presenter.login(account, password);
                } else if (v == deleteView) {
                    presenter.returnToPrevious();
                }
            }
        };
        contentView.setOnClickListener(clickListener);
        selectBox.setOnClickListener(clickListener);
        loginView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
    }


    /**
     * Updates the name and credentials but not loginTimeView, so the previously shown login time
     * stays.
     */
    public void fillAccount(String account, String password) {
        accountView.setText(account);
        this.account = account;
        this.password = password;
    }

}
