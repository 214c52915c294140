/*
 * Unchecks the given checkbox whenever the popup it listens to is dismissed.
 */
package com.fenterex;

import android.widget.CheckBox;
import android.widget.PopupWindow;

class CheckBoxResetListener implements PopupWindow.OnDismissListener {

    final CheckBox checkBox;

    CheckBoxResetListener(AccountPopup popup, CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onDismiss() {
        // With a null checkbox, dismissal does nothing.
        if (checkBox != null) {
            checkBox.setChecked(false);
        }
    }
}
