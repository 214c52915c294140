/*
 * Handles the QR page's back and close clicks for LoginRegisterActivity, remembering which page
 * back should return to.
 */
package com.fenterex;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

/** Presenter of the QR-code page (page 6): back to the page it came from, or close the login screen. */
public class QrCodePresenter implements QrPresenter {
    private final LoginRegisterActivity activity;
    private int previousPage;

    public QrCodePresenter(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        // previousPage stays 0 until setPreviousPage is called, so back goes to page 0 before
        // then.
        activity.switchPage(previousPage, 2);
    }

    /** Closes the screen as the back key does: the game hears that the login was cancelled. */
    @Override
    public void onCloseClick() {
        activity.onBackPressed();
    }

    @Override
    public void setPreviousPage(int previousPage) {
        this.previousPage = previousPage;
    }
}
