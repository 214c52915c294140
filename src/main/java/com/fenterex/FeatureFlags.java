/*
 * Two public, non-final static switches that start at 0 until assigned.
 */
package com.fenterex;

/**
 * Remote switches of the account login page (1 = shown); nothing in the SDK sets them yet, so they stay 0.
 */
public class FeatureFlags {
    public static int otherLoginVisible;
    public static int agreementVisible;
}
