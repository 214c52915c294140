/*
 * Checked exception that BlockReader throws with a message naming the failed check.
 */
package com.fenterex;

/**
 * The file has no APK Signing Block, or a malformed one.
 */
public class BlockNotFoundException extends Exception {
    public BlockNotFoundException(String message) {
        super(message);
    }
}
