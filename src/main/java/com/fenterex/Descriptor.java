package com.fenterex;

/**
 * The type spec of a resource package: a type id and how many entries the type has.
 */
public class Descriptor {
    private final short key;
    private final int entryCount;

    public Descriptor(short key, int entryCount) {
        this.key = key;
        this.entryCount = entryCount;
    }

    public short getKey() {
        return key;
    }

    public boolean contains(int index) {
        return index >= 0 && index < entryCount;
    }
}
