/*
 * Holds a type id and an entry count, and checks whether an index falls inside that count.
 */
package com.fenterex;

/**
 * The type spec of a resource package: a type id and how many entries the type has.
 */
public class TypeSpec {
    private final short id;
    private final int entryCount;

    public TypeSpec(short id, int entryCount) {
        this.id = id;
        this.entryCount = entryCount;
    }

    public short getId() {
        return id;
    }

    public boolean contains(int index) {
        // Valid indexes run from 0 to entryCount - 1, so a count of 0 accepts no index at all.
        return index >= 0 && index < entryCount;
    }
}
