/*
 * Callbacks the SDK invokes on the game. The three result callbacks carry a code and a message;
 * the others carry nothing.
 */
package com.fenterex.lib;

/**
 * The game's SDK callbacks. A code of 0 means success in init, login and paySuccess.
 */
public interface LSListener {
    void init(int code, String msg);

    void login(int code, String msg);

    void paySuccess(int code, String msg);

    void logout();

    void payCancel();

    void exit();

    interface DeleteAccountListener {
    }
}
