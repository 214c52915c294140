/*
 * Contract the QR page uses for its back and close clicks and for the page that back returns to.
 */
package com.fenterex;

/** What the QR-code login page (QrCodeView) asks of its presenter. */
public interface QrPresenter {
    void onBackClick();

    void onCloseClick();

    /** The page that was shown before the QR page. */
    void setPreviousPage(int previousPage);
}
