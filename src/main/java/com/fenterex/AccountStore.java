/*
 * Keeps the saved login accounts in one file under the device storage directory, as JSON packed
 * into a string by ZipString. loadAccounts reads and decodes the whole file. saveAccount and
 * removeAccount each load the list, change it in memory and rewrite the entire file through
 * writeAccounts.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenterex.lib.utils.ZipString;
import com.codec.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AccountStore {
    private static final String DIR_NAME;
    private static final String FILE_NAME;

    static {
        DIR_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
        FILE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Returns the file inside a subdirectory of DeviceInfoCache's storage directory, creating that
     * subdirectory when missing; throws IOException when there is no storage directory or the
     * subdirectory cannot be made.
     */
    public static File getStorageFile(Context context) throws IOException {
        File dir = DeviceInfoCache.getStorageDir(context);
        if (dir != null) {
            dir = new File(dir, DIR_NAME);
            if (dir.isDirectory() || dir.mkdirs()) {
                return new File(dir, FILE_NAME);
            }
        }
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
        throw new IOException(msg);
    }

    @NonNull
    public static List<Account> loadAccounts(Context context) {
        // Lines are joined without separators, and any failure, including a missing file, is
        // swallowed with whatever was read so far kept.
        StringBuilder fs = new StringBuilder();
        try {
            BufferedReader bufr = new BufferedReader(new FileReader(getStorageFile(context)));
            try {
                String line;
                while ((line = bufr.readLine()) != null)
                    fs.append(line);
            } finally {
                try {
                    bufr.close();
                } catch (Throwable e) {
                }
            }
        } catch (Exception e) {
        }
        // A missing or empty file yields an empty, modifiable list rather than null.
        if (fs.length() == 0) {
            return new ArrayList<>();
        }

        List<Account> accounts = new ArrayList<>();
        try {
            List<Account> as = JsonSerializer.fromJson(ZipString.zipString2Json(fs.toString()), Account.class);
            // Drop entries missing a password, uid or account name
            for (ListIterator<Account> iterator = as.listIterator(); iterator.hasNext(); ) {
                Account a = iterator.next();
                if (TextUtils.isEmpty(a.getPassword()) || TextUtils.isEmpty(a.getUid()) || TextUtils.isEmpty(a.getAccount()))
                    iterator.remove();
            }
            // Entries are copied only after decoding and filtering succeed, so corrupt content
            // gives an empty list, not a partial one.
            accounts.addAll(as);
        } catch (Exception e) {
        }
        return accounts;
    }

    /** The current account's name and password (AccountPrefs), as the register result shows them. */
    public static String getAccountName(Context context) {
        return AccountPrefs.getAccount(context);
    }

    /**
     * Returns the password held in AccountPrefs, not anything from the accounts file.
     */
    public static String getAccountNumber(Context context) {
        return AccountPrefs.getPassword(context);
    }

    /** Remembers an account as the latest one, with the time of this login, in place of an entry of the same name. */
    public static void saveAccount(Context context, String nick, String account, String uid, String password) {
        Account saved = new Account();
        saved.setNick(nick);
        saved.setAccount(account);
        saved.setUid(uid);
        saved.setPassword(password);
        saved.setLoginTime(System.currentTimeMillis());
        // Any entry with the same account name is dropped before the new one is appended, so the
        // list ends with the latest login; the write result is ignored.
        List<Account> accounts = without(loadAccounts(context), account);
        accounts.add(saved);
        writeAccounts(context, accounts);
    }

    public static void removeAccount(Context context, String account) throws IOException {
        List<Account> as = loadAccounts(context);
        // Nothing is written when no accounts are saved; otherwise the list is rewritten even if
        // nothing matched, and a failed write becomes an IOException.
        if (as.isEmpty()) return;
        if (!writeAccounts(context, without(as, account))) throw new IOException();
    }

    private static List<Account> without(List<Account> as, String account) {
        List<Account> accounts = new ArrayList<>();
        for (Account a : as) {
            // Entries from loadAccounts always have a non-empty account name, so getAccount() is
            // not null here; a null argument matches nothing.
            if (!a.getAccount().equals(account))
                accounts.add(a);
        }
        return accounts;
    }

    private static boolean writeAccounts(Context context, List<Account> accounts) {
        try {
            // Opened without append, so each write replaces the whole file; returns true only
            // after the text is written and flushed, ignoring errors on close.
            FileWriter f = new FileWriter(getStorageFile(context), false);
            try {
                f.write(ZipString.json2ZipString(JsonSerializer.toJson(accounts)));
                f.flush();
            } finally {
                try {
                    f.close();
                } catch (Throwable e) {
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
