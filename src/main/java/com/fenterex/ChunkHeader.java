/*
 * Holds a resource-table chunk header's type, header size and total size, and splits the total
 * into header and body.
 */
package com.fenterex;

/**
 * The header every chunk of a resource table starts with: chunk type, header size and whole chunk size.
 */
public class ChunkHeader {
    private final int type;
    private final int headerSize;
    private final long size;

    public ChunkHeader(int type, int headerSize, long size) {
        this.type = type;
        this.headerSize = headerSize;
        this.size = size;
    }

    /** The size of the chunk header. */
    public int getHeaderSize() {
        return headerSize;
    }

    /** The size of the chunk after its header. */
    public long getBodySize() {
        // Total minus header, e.g. a 1024-byte chunk with an 8-byte header has a 1016-byte body; a
        // long keeps large unsigned totals positive.
        return size - headerSize;
    }
}
