/*
 * Reads the entries of one resource type in one configuration from a shared ByteBuffer: offsets
 * gives each entry's start, keyStrings its name and strings its values. All setters must have been
 * called before readEntry, because the constructor only takes id, locale and count from the
 * header.
 */
package com.fenterex;

import java.nio.ByteBuffer;
import java.util.Locale;

public class ResourceType {
    private StringPool strings;
    private StringPool keyStrings;
    private ByteBuffer buffer;
    private long[] offsets;
    private String name;
    private Locale locale;
    private short id;
    private final int count;

    public ResourceEntry readEntry(int index) {
        // Returns null past the end of the offsets table or for the no-entry marker 0xFFFFFFFF,
        // which means this configuration has no value at the index.
        if(index >= offsets.length)
            return null;
        if(offsets[index] == 0xFFFFFFFFL)
            return null;

        // readEntry moves the shared buffer's position, so two reads on the same type must not run
        // at once.
        buffer.position(UnsignedInts.toInt(offsets[index]));

        long start = buffer.position();

        ResourceEntry entry = new ResourceEntry();
        // The entry header is an unsigned 16-bit dataOffset, 16-bit flags, then a 32-bit key index
        // into keyStrings.
        entry.setDataOffset(DataReader.readUnsignedShort(buffer));
        entry.setFlags(DataReader.readUnsignedShort(buffer));

        long thisType = buffer.getInt();
        entry.setName(keyStrings.getName((int)thisType));

        // Flags with bit value 1 mark an array entry: two unsigned ints follow, then from start +
        // dataOffset come length pairs of an index and a value, e.g. an entry at 0x40 with
        // dataOffset 16 has its first pair at 0x50.
        if((entry.getFlags()&1)!=0) {
            ArrayTypeEntry arrayEntry = new ArrayTypeEntry(entry);
            arrayEntry.setElementSize(DataReader.readUnsignedInt(buffer));
            arrayEntry.setLength(DataReader.readUnsignedInt(buffer));

            buffer.position(UnsignedInts.toInt(start + entry.getDataOffset()));

            // length is read unsigned and cast to int for the array size.
            ArrayElement[] elements = new ArrayElement[(int) arrayEntry.getLength()];
            for (int i = 0; i < arrayEntry.getLength(); i++) {
                ArrayElement element = new ArrayElement();
                element.setIndex(DataReader.readUnsignedInt(buffer));
                element.setValue(BufferParser.readValue(buffer,strings));
                elements[i] = element;
            }

            arrayEntry.setElements(elements);
            entry = arrayEntry;
        } else {
            // A plain entry has one value, read at start + dataOffset.
            buffer.position(UnsignedInts.toInt(start + entry.getDataOffset()));
            entry.setPayload(BufferParser.readValue(buffer, strings));
        }

        return entry;
    }

    public ResourceType(TypeHeader header) {
        id = header.getId();
        LocaleInfo localeInfo = header.getConfig();
        // Only language and country are kept from the configuration.
        locale = new Locale(localeInfo.getLanguage(), localeInfo.getCountry());
        count = localeInfo.getCount();
    }

    @Override
    public String toString() {
        return "Type{" +
                "name='" + name + "" +
                (int) id +
                ", locale=" + locale +
                "}";
    }

    public short getId() {
        return id;
    }

    public void setStrings(StringPool strings) {
        this.strings = strings;
    }

    public int getCount() {
        return count;
    }

    public void setKeyStrings(StringPool keyStrings) {
        this.keyStrings = keyStrings;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public void setOffsets(long[] offsets) {
        this.offsets = offsets;
    }

    public Locale getLocale() {
        return locale;
    }
}
