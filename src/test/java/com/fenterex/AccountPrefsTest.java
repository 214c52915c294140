package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountPrefsTest {

    @Test
    public void gettersGiveEmptyUntilSavedThenTheSavedValues() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", AccountPrefs.getAccount(context));
        assertEquals("", AccountPrefs.getPassword(context));
        assertEquals("", AccountPrefs.getHeartbeatSetting(context));
        assertEquals("", AccountPrefs.getCachedImei(context));
        assertEquals(0, AccountPrefs.getCachedMacs(context).length());
        assertFalse(AccountPrefs.hasFlag(context, "consent"));

        AccountPrefs.setAccount(context, "user01");
        AccountPrefs.setPassword(context, "pässwort");
        AccountPrefs.setAccountName(context, "cp-7");
        AccountPrefs.saveMacs(context, new JSONObject().put("wlan0", "02:00:00:00:00:01"));
        assertEquals("user01", AccountPrefs.getAccount(context));
        assertEquals("pässwort", AccountPrefs.getPassword(context));
        assertEquals("cp-7", AccountPrefs.getAccountName(context));
        assertEquals("02:00:00:00:00:01", AccountPrefs.getCachedMacs(context).getString("wlan0"));

        // removing the current account from the list clears the pair (AccountListAdapter)
        AccountPrefs.setPassword(context, "");
        AccountPrefs.setAccount(context, "");
        assertEquals("", AccountPrefs.getAccount(context));
        assertEquals("", AccountPrefs.getPassword(context));
    }
}
