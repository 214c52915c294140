/*
 * Turns a list of saved accounts into rows for a list shown inside a popup window, each row
 * showing the account name, an optional relative login time and a delete control. The constructor
 * reverses the given list in place, so the last stored entry is shown first. Tapping a name packs
 * that account's fields into a Bundle for the listener and closes the popup. Tapping delete opens
 * one confirmation dialog that the adapter creates once and reuses. Confirming clears the saved
 * current login if it matches, removes the account from the store and the list, refreshes the rows
 * and tells the listener which account now applies.
 */
package com.fenterex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.decoder.StringDecoder;

import java.util.Collections;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private final PopupWindow popupWindow;
    private final LayoutInflater inflater;
    private List<Account> accounts;

    private DeleteAccountDialog confirmDialog;
    private final String itemLayout;

    private final AccountListListener listener;

    /**
     * Creates the dialog on first use and keeps it on the adapter, so each later delete reuses it
     * and only swaps in the new confirm listener.
     */
    static void showConfirmDialog(AccountListAdapter adapter, Context context, View.OnClickListener listener) {
        if (adapter.confirmDialog == null) {
            adapter.confirmDialog = new DeleteAccountDialog(context);
        }
        adapter.confirmDialog.showWithListener(listener);
    }

    public AccountListAdapter(Context context, PopupWindow popupWindow, LayoutInflater inflater, List<Account> accounts, String itemLayout, AccountListListener listener) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.inflater = inflater;
        // Reversal changes the caller's own list object, so the caller sees the new order too; for
        // example [a, b, c] becomes [c, b, a]. A null or empty list is stored unchanged.
        if (accounts != null && accounts.size() > 0) {
            Collections.reverse(accounts);
        }
        this.accounts = accounts;
        this.listener = listener;
        this.itemLayout = itemLayout;
    }

    /**
     * A null list counts as zero rows, so the list view never asks for items.
     */
    @Override
    public int getCount() {
        int i = 0;
        if (this.accounts != null) {
            i = this.accounts.size();
        }
        return i;
    }

    @Override
    public Object getItem(int i) {
        if (this.accounts != null) {
            return this.accounts.get(i);
        }
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AccountListAdapter.ViewHolder holder;
        // Only a new view is inflated and searched for its children; a recycled view brings its
        // ViewHolder back through the tag.
        if (view == null) {
            view = this.inflater.inflate(ResourceHelper.getLayout(this.context, this.itemLayout), null);
            holder = new AccountListAdapter.ViewHolder();
            holder.accountView = (TextView) view.findViewById(ResourceHelper.getId(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            holder.timeView = (TextView) view.findViewById(ResourceHelper.getId(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            holder.deleteView = view.findViewById(ResourceHelper.getId(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            view.setTag(holder);
        } else {
            holder = (AccountListAdapter.ViewHolder) view.getTag();
        }
        holder.accountView.setText(accounts.get(position).getAccount());
        // The item layout may lack a time view, so it is checked for null; the delete view is used
        // unchecked and must exist in the layout.
        if (holder.timeView != null) {
            holder.timeView.setText(DeviceInfoUtils.formatTimeAgo(context, accounts.get(position).getLoginTime()));
        }
        // Click listeners are set again on every bind, so each one captures the position the row
        // shows now.
        holder.accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, the tap does nothing and the popup stays open.
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), accounts.get(position).getAccount());
                    bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), accounts.get(position).getPassword());
                    bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), accounts.get(position).getAppname());
                    bundle.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), accounts.get(position).getLoginTime());
                    listener.onAccountSelected(bundle);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountListAdapter.showConfirmDialog(AccountListAdapter.this, context, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isCurrentAccount = false;
                        try {
                            // The saved password and account are cleared before removal only when
                            // the deleted name equals the stored current account.
                            if (accounts.get(position).getAccount().equals(AccountPrefs.getAccount(context))) {
                                isCurrentAccount = true;
                            }
                            if (isCurrentAccount) {
                                AccountPrefs.setPassword(context, "");
                                AccountPrefs.setAccount(context, "");
                            }
                            AccountStore.removeAccount(context, accounts.get(position).getAccount());
                            // notifyDataSetChanged rebinds the rows, so later clicks capture the
                            // shifted positions.
                            accounts.remove(position);
                            notifyDataSetChanged();
                            // The first remaining entry is chosen, which after the reversal is the
                            // last stored one; for example, deleting current c from [c, b, a]
                            // selects b.
                            if (isCurrentAccount && accounts.size() > 0) {
                                String account = accounts.get(0).getAccount();
                                String password = accounts.get(0).getPassword();
                                long loginTime = accounts.get(0).getLoginTime();
                                listener.onAccountSelected(account, password, loginTime);
                            }
                            // An empty list still reports a selection, with empty strings and time
                            // 0, so the caller can clear its fields.
                            if (accounts.size() == 0) {
                                listener.onAccountSelected("", "", 0L);
                            }
                            // Runs with one account left and also with none.
                            if (accounts.size() < 2) {
                                listener.onFewAccountsLeft();
                            }
                            AccountListAdapter.this.confirmDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        return view;
    }


    public class ViewHolder {
        public TextView accountView;
        public TextView timeView;
        private View deleteView;

    }
}
