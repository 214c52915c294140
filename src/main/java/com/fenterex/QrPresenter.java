package com.fenterex;

/** What the QR-code login page (QrCodeView) asks of its presenter. */
public interface QrPresenter {
    void onReloadClick();

    void onCloseClick();

    /** The page that was shown before the QR page. */
    void handleStatus(int previousPage);
}
