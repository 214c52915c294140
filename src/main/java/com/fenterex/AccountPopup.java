/*
 * show builds a fresh list on each call and records the caller's listener; the adapter reports
 * through the three AccountListListener methods, which this popup turns into the two Listener
 * calls.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenterex.lib.views.weidgets.ProgressView;
import com.decoder.StringDecoder;

/**
 * The saved-accounts popup under an account field: one row per stored account (AccountListAdapter, rows inflated by
 * the given layout name); a tapped row, or the next account after the current one was deleted, goes to the
 * listener; with fewer than two accounts left the listener's onDismiss hides the page's "more" control. The
 * check box that opened it is unticked when it closes.
 */
public class AccountPopup extends PopupWindow implements AccountListListener {
    private final Activity activity;
    private final String itemLayout;
    /**
     * Set by each show and used by every callback, so callbacks reach the caller of the latest
     * show.
     */
    private Listener listener;

    public AccountPopup(Activity activity, String itemLayout) {
        super(activity);
        this.activity = activity;
        this.itemLayout = itemLayout;
    }

    /** Shows the list under the anchor, heightDp high. */
    public void show(View anchor, CheckBox checkBox, int heightDp, Listener listener) {
        this.listener = listener;
        ListView list = new ListView(activity);
        // A new ListView and adapter are built on every show from AccountStore.loadAccounts, so
        // the rows match the store at that moment.
        list.setAdapter(new AccountListAdapter(activity, this, activity.getLayoutInflater(),
                AccountStore.loadAccounts(activity), itemLayout, this));
        setContentView(list);
        setWidth(anchor.getWidth());
        setHeight(ProgressView.dpToPx(activity, heightDp));
        // A PopupWindow needs a background for outside taps to dismiss it on older Android
        // versions; with outside touch and focus set, an outside tap or back closes it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
        // Runs on every dismissal, whether from a row tap, an outside tap or back.
        setOnDismissListener(new CheckBoxResetListener(this, checkBox));
        showAsDropDown(anchor);
    }

    /** The current account was deleted: the next one takes its place. */
    @Override
    public void onAccountSelected(String account, String password, long loginTime) {
        listener.onAccountSelected(account, password, loginTime);
    }

    /** A row was tapped. */
    @Override
    public void onAccountSelected(Bundle bundle) {
        // Three keys read from the row's Bundle; a missing key yields null for the strings and 0
        // for loginTime, as Bundle defaults give.
        listener.onAccountSelected(bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                bundle.getLong(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /** Fewer than two accounts are left. */
    @Override
    public void onFewAccountsLeft() {
        // The caller's onDismiss is invoked; this popup itself is not dismissed here.
        listener.onDismiss();
    }

    public interface Listener {
        void onDismiss();

        void onAccountSelected(String account, String password, long loginTime);
    }
}
