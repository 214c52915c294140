/*
 * Immutable bounds; the copy constructor puts another range's min and max into a new object.
 */
package com.fenterex;

/**
 * The rows an {@link OffsetArray} covers, from min to max inclusive.
 */
final class IndexRange {

    private final int min;
    private final int max;

    IndexRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    IndexRange(IndexRange other) {
        this(other.min, other.max);
    }

    int getMin() {
        return min;
    }

    int getMax() {
        return max;
    }
}
