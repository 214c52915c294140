/*
 * Holds the id as a long, set once in the constructor.
 */
package com.fenterex;

/**
 * The header of a resource package chunk: the package id.
 */
public class PackageHeader {
    private final long id;

    public PackageHeader(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
