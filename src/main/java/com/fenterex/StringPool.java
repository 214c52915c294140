/*
 * A fixed-size array of names filled by put; slots that were never put stay null, and an index
 * outside the size throws.
 */
package com.fenterex;

/**
 * A string pool: the strings of a resource table or binary XML by index.
 */
public class StringPool {
    private final String[] names;

    public StringPool(int size) {
        names = new String[size];
    }

    public void put(int index, String name) {
        names[index] = name;
    }

    public String getName(int index) {
        return names[index];
    }
}
