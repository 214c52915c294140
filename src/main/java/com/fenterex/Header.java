package com.fenterex;

/**
 * The header of a resource package chunk; its version is the package id.
 */
public class Header {
    private final long version;

    public Header(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
