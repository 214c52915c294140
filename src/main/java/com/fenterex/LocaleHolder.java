/*
 * Holds one shared locale built with empty language and country codes.
 */
package com.fenterex;

import java.util.Locale;

public class LocaleHolder {
    public static final Locale EMPTY_LOCALE = new Locale("", "");
}
