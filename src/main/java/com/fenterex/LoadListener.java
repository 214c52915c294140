package com.fenterex;

/**
 * A string pool: the strings of a resource table or binary XML by index.
 */
public class LoadListener {
    private final String[] names;

    public LoadListener(int size) {
        names = new String[size];
    }

    public void put(int index, String name) {
        names[index] = name;
    }

    public String getName(int index) {
        return names[index];
    }
}
