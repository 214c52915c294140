/*
 * The four mutable fields hold null until assigned, as static fields do by default; PAY_PATH alone
 * is fixed once, when the class loads.
 */
package com.fenterex;

import com.decoder.StringDecoder;

/**
 * Endpoints of the login and event requests; UrlRewriter sets them with its other endpoints (at init and when it
 * moves to another host). PAY_PATH is the path of the pay callback that a platform appends to its own host.
 */
public class ApiUrls {
    public static String VERIFY_CODE;
    public static String TOKEN_LOGIN;
    public static String REGISTER;
    public static String EVENT_PATH;
    public static final String PAY_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
}
