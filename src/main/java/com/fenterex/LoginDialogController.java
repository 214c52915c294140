/*
 * A saved-account page calls these to show a spinner, open the account list under an anchor view,
 * log in, or go back.
 */
package com.fenterex;

import android.view.View;
import android.widget.CheckBox;

/** What the saved-account page (AccountItemView) asks of its presenter. */
public interface LoginDialogController {
    void showLoadingDialog();

    void showAccountList(View anchor, CheckBox checkBox, AccountPopup.Listener listener);

    void login(String account, String password);

    void returnToPrevious();
}
