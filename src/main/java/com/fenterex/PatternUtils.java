/*
 * Static helpers; the class has no instances.
 */
package com.fenterex;

/**
 * Helpers of the Data Matrix encodations.
 */
final class PatternUtils {

    private PatternUtils() {
    }

    /** Rejects a character that the encodation cannot hold. */
    static void reportInvalidChar(char c) {
        throw new IllegalArgumentException(String.valueOf(c));
    }

    /** The number of characters of {@code text} from {@code start}, at most {@code max}. */
    static int countChars(String text, int start, int max) {
        // Clamps the count to [0, max]. Text "ABCDE" from 3 with max 4 gives 2, and a start past
        // the end gives 0.
        return Math.max(0, Math.min(max, text.length() - start));
    }
}
