/*
 * Holds an immutable pair of ints, an index and a total, which the constructor sets once and two
 * getters read back.
 */
package com.fenterex;

/**
 * An entry of an {@link OffsetArray}: the row index it belongs to and its value.
 */
final class Tile {

    private final int index;
    private final int total;

    Tile(int index, int total) {
        this.index = index;
        this.total = total;
    }

    int getIndex() {
        return index;
    }

    int getTotal() {
        return total;
    }
}
