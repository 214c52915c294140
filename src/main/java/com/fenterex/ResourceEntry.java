/*
 * Value holder for one parsed resource entry; ResourceType.readEntry fills it and may replace it
 * with an ArrayTypeEntry built from it.
 */
package com.fenterex;

/**
 * One entry of a resource type: its size (offset of its value), flags, key name and value.
 */
public class ResourceEntry {
    private int dataOffset;
    private int flags;
    private String name;
    private Payload payload;

    public ResourceEntry() {
    }

    /**
     * Copies the header fields and shares the same payload object, so a subclass can take over an
     * entry already read.
     */
    protected ResourceEntry(ResourceEntry other) {
        dataOffset = other.dataOffset;
        flags = other.flags;
        name = other.name;
        payload = other.payload;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}
