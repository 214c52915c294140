/*
 * Mutable holder filled by its setters; getValue returns the Payload last stored, null before
 * setValue.
 */
package com.fenterex;

/**
 * One element of a complex resource entry: the resource id of its name and its value.
 */
public class ArrayElement {
    private long index;
    private Payload value;

    public void setIndex(long index) {
        this.index = index;
    }

    public Payload getValue() {
        return value;
    }

    public void setValue(Payload value) {
        this.value = value;
    }
}
