/*
 * An immutable index and offset pair; the offset is a long, so offsets above the int range still
 * fit.
 */
package com.fenterex;

/**
 * Where string {@code index} of a string pool starts in the buffer.
 */
public class TableEntry {
    private final int index;
    private final long offset;

    public TableEntry(int index, long offset) {
        this.index = index;
        this.offset = offset;
    }

    public int getIndex() {
        return index;
    }

    public long getOffset() {
        return offset;
    }
}
