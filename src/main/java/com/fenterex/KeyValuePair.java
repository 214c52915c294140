/*
 * Two strings fixed at construction and read back through getters; nothing here checks them for
 * null.
 */
package com.fenterex;

/**
 * The end of a namespace's scope in binary XML: its prefix and uri.
 */
public class KeyValuePair {
    private final String name;
    private final String value;

    public KeyValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
