/*
 * Bridge controller for WebViewDialog that always dismisses the dialog, but first starts the
 * notice activity and marks the SDK initialized when the dialog is both cancel-locked and flagged
 * to notify.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.lib.CoreData;
import com.fenterex.JsBridge;
import com.fenterex.Navigator;
import com.fenterex.SdkConfig;
import com.fenterex.SdkConstants;

class DismissGuardCallback implements JsBridge.ContentViewController {
    DismissGuardCallback(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    final WebViewDialog dialog;

    @Override
    public void dismiss() {
        if (this.dialog.cancelLocked && this.dialog.notifyOnDismiss) {
            // Cleared before acting so the notice starts at most once per dialog; the flag lives
            // on the dialog, so this holds even across separate controller instances.
            this.dialog.notifyOnDismiss = false;
            Navigator.startNoticeActivity(CoreData.getInstance().getContext(), SdkConstants.noticeType);
            SdkConfig.initialized = true;
        }
        // Runs in every case, whether or not the notice branch fired.
        this.dialog.dismiss();
    }

    @Override
    public void show() {
        this.dialog.show();
    }

    @Override
    public void setCancelable(int cancelable) {
        this.dialog.setCancelable((cancelable != 1));
    }
}
