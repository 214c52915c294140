/*
 * Holds three mutable static page addresses, one for each tab; each is null until assigned.
 */
package com.fenterex;

/**
 * The pages of the float menu's three tabs (FloatMenuActivity).
 */
public class UrlConfig {
    public static String firstTabUrl;
    public static String secondTabUrl;
    public static String thirdTabUrl;
}
