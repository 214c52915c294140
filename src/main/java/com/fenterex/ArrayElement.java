package com.fenterex;

/**
 * One element of a complex resource entry, by the resource id of its name.
 */
public class ArrayElement {
    private long index;

    public void setIndex(long index) {
        this.index = index;
    }
}
