package com.fenterex;

/**
 * Settings taken from the game's config at start.
 */
public class AppConfig {
    /** Debug logging (the game config's debug value is 1); Logger writes d/e/w only when set. */
    public static boolean DEBUG;
    /** The debug info dialog was dismissed for this run. */
    public static boolean debugInfoIgnored;
}
