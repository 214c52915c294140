/*
 * PhoneLoginView shows its privacy and register entries only when privacyEntry or registerEntry is
 * 1.
 */
package com.fenterex;

/**
 * Remote switches of the login flow (1 = on); nothing in the SDK sets them yet, so they stay 0.
 */
public class LoginState {
    public static int stateOne;
    public static int stateTwo;
    public static int privacyEntry;
    public static int registerEntry;
}
