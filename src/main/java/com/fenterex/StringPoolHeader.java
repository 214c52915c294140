/*
 * A ChunkHeader with type 1 that holds a string pool's style and string counts, its flags and
 * where its strings start; the getters return what the setters stored.
 */
package com.fenterex;

public class StringPoolHeader extends ChunkHeader {

    private int styleCount;
    private int stringCount;
    private long flags;
    private long stringsStart;

    public StringPoolHeader(int headerSize, long chunkSize) {
        super(1, headerSize, chunkSize);
    }

    public int getStringCount() {
        return stringCount;
    }

    public long getStringsStart() {
        return stringsStart;
    }

    public long getFlags() {
        return flags;
    }


    public void setStyleCount(long styleCount) {
        // The counts come in as long and are narrowed with UnsignedInts.toInt, while flags and
        // stringsStart stay long.
        this.styleCount = UnsignedInts.toInt(styleCount);
    }

    public void setStringCount(long stringCount) {
        this.stringCount = UnsignedInts.toInt(stringCount);
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void setStringsStart(long stringsStart) {
        this.stringsStart = stringsStart;
    }

}
