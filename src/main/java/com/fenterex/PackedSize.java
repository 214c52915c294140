package com.fenterex;

/**
 * The header every chunk of a resource table starts with: chunk type, header size and whole chunk size.
 */
public class PackedSize {
    private final int type;
    private final int headerSize;
    private final long size;

    public PackedSize(int type, int headerSize, long size) {
        this.type = type;
        this.headerSize = headerSize;
        this.size = size;
    }

    /** The size of the chunk header. */
    public int getStartCode() {
        return headerSize;
    }

    /** The size of the chunk after its header. */
    public long getEnd() {
        return size - headerSize;
    }
}
