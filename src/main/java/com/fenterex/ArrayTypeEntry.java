/*
 * Adds the element count, the size of each element and the element array to a ResourceEntry, all
 * filled through setters after construction; elements stays null until setElements runs.
 */
package com.fenterex;

/**
 * A complex resource entry (style, array, plurals): its parent and its elements.
 */
public class ArrayTypeEntry extends ResourceEntry {
    private long length;
    private long elementSize;
    private ArrayElement[] elements;

    public ArrayTypeEntry(ResourceEntry entry) {
        super(entry);
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setElementSize(long elementSize) {
        this.elementSize = elementSize;
    }

    public ArrayElement[] getElements() {
        return elements;
    }

    public void setElements(ArrayElement[] elements) {
        this.elements = elements;
    }
}
