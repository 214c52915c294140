/*
 * Callbacks from the account list: a chosen account, as values or as a Bundle, and a shrunken
 * list.
 */
package com.fenterex;

import android.os.Bundle;

public interface AccountListListener {
    void onAccountSelected(String account, String password, long loginTime);

    void onAccountSelected(Bundle bundle);

    void onFewAccountsLeft();
}
