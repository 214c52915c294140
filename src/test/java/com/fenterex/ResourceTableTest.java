/*
 * Builds Android resource-table pieces by hand in little-endian buffers and runs the parsing and
 * lookup classes on them. pool writes string-pool chunks in UTF-8 or UTF-16 form. readPool reads
 * the chunk header and hands the rest to BufferParser.readTable. table puts one type of six
 * entries into package 0x7f and registers it in a ResourceTable. The tests look up ids of the form
 * package, type, entry index, as in 0x7f010000. They check payloads, the ids lookup skips, and how
 * strings are decoded.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class ResourceTableTest {
    /**
     * Flag bit set in the pool header's flags field to mark UTF-8 strings; without it the reader
     * takes UTF-16.
     */
    private static final int UTF8_FLAG = 0x100;
    /**
     * Entry flag for a map entry, which has a parent and name/value pairs instead of one value.
     */
    private static final int COMPLEX = 1;

    /** Builds a string pool chunk; {@code shared} makes the last index point at the first string. */
    private static byte[] pool(boolean utf8, boolean shared, String... strings) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // With shared, one extra offset slot is reserved. After the loop it is set to 0, so two
        // strings give count 3 and index 2 reads index 0 again.
        int count = strings.length + (shared ? 1 : 0);
        int[] offsets = new int[count];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = data.size();
            if (utf8) {
                byte[] b = strings[i].getBytes(StandardCharsets.UTF_8);
                // A UTF-8 entry is the char count, then the byte count, then the bytes and a 0.
                // The 201-char test string has 202 bytes, so the two counts differ.
                writeLength8(data, strings[i].length());
                writeLength8(data, b.length);
                data.write(b, 0, b.length);
                data.write(0);
            } else {
                // A UTF-16 entry is a 16-bit char count, the chars, and a 16-bit zero. The 4
                // covers the count and the terminator, and the buffer's zero fill supplies the
                // terminator.
                ByteBuffer b = le(4 + strings[i].length() * 2);
                b.putShort((short) strings[i].length());
                for (char c : strings[i].toCharArray()) {
                    b.putChar(c);
                }
                data.write(b.array(), 0, b.capacity());
            }
        }
        if (shared) {
            offsets[count - 1] = 0;
        }
        // Pads the string data to a 4-byte boundary so the chunk size is a multiple of 4.
        while (data.size() % 4 != 0) {
            data.write(0);
        }
        // The header is 28 bytes: type, header size, chunk size, string count, style count, flags,
        // strings start and styles start. One 4-byte offset per string follows, so 3 strings put
        // the strings at 40.
        int stringsStart = 28 + 4 * count;
        ByteBuffer chunk = le(stringsStart + data.size());
        chunk.putShort((short) 1).putShort((short) 28).putInt(chunk.capacity());
        // Style count and styles start are 0 because these pools carry no styles.
        chunk.putInt(count).putInt(0).putInt(utf8 ? UTF8_FLAG : 0).putInt(stringsStart).putInt(0);
        for (int offset : offsets) {
            chunk.putInt(offset);
        }
        chunk.put(data.toByteArray());
        return chunk.array();
    }

    private static void writeLength8(ByteArrayOutputStream out, int length) {
        // Lengths over 0x7f take two bytes: the high byte with bit 0x80 set, then the low byte. A
        // length of 201 is written as 0x80, 0xC9.
        if (length > 0x7f) {
            out.write(0x80 | (length >> 8));
        }
        out.write(length & 0xff);
    }

    /** Reads a string pool chunk the way the table's reader hands it to BufferParser. */
    private static StringPool readPool(ByteBuffer buffer) {
        // Reads the header fields in the order pool wrote them, and skips the chunk type.
        int chunkStart = buffer.position();
        buffer.getShort();
        int headerSize = buffer.getShort();
        long size = buffer.getInt();
        StringPoolHeader header = new StringPoolHeader(headerSize, size);
        header.setStringCount(buffer.getInt());
        header.setStyleCount(buffer.getInt());
        header.setFlags(buffer.getInt());
        header.setStringsStart(buffer.getInt());
        // Styles start is read and dropped; these pools have no styles.
        buffer.getInt();
        StringPool strings = BufferParser.readTable(buffer, header);
        // Proves readTable consumed exactly the chunk's declared size, padding included.
        assertEquals(chunkStart + size, buffer.position());
        return strings;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * An 8-byte entry header (size, flags 0, key index) and an 8-byte value (size, zero byte, type
     * code, data). Type codes used here: 0x03 string, 0x01 reference, 0x05 dimension.
     */
    private static void simpleEntry(ByteBuffer b, int key, int type, int data) {
        b.putShort((short) 8).putShort((short) 0).putInt(key);
        b.putShort((short) 8).put((byte) 0).put((byte) type).putInt(data);
    }

    /** One package 0x7f with one type 1 ("string") in one configuration, entries as given. */
    private static ResourceTable table(StringPool values, StringPool keys, List<ResourceType> types) {
        ByteBuffer entries = le(128);
        // Offsets are indexed by entry number. 0xFFFFFFFF marks entry 1 as having no value in this
        // configuration.
        long[] offsets = new long[6];
        offsets[0] = entries.position();
        simpleEntry(entries, 0, 0x03, 0);                          // 0: string "Hello <world>"
        offsets[1] = 0xFFFFFFFFL;                                  // 1: not in this configuration
        offsets[2] = entries.position();                           // 2: complex entry with a parent
        // Map entry: header size 16, the COMPLEX flag and key 2, then parent 0x01030000 and count
        // 2. Two pairs follow: attribute 0x01010098 with an ARGB colour (type 0x1c) and 0x01010099
        // with the integer 5 (type 0x10).
        entries.putShort((short) 16).putShort((short) COMPLEX).putInt(2);
        entries.putInt(0x01030000).putInt(2);
        entries.putInt(0x01010098);
        entries.putShort((short) 8).put((byte) 0).put((byte) 0x1c).putInt(0xff112233);
        entries.putInt(0x01010099);
        entries.putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(5);
        offsets[3] = entries.position();
        simpleEntry(entries, 1, 0x01, 0x7f010003);                 // 3: refers to itself
        offsets[4] = entries.position();
        simpleEntry(entries, 1, 0x01, 0x7f010000);                 // 4: refers to entry 0
        offsets[5] = entries.position();
        // The value 16 sits above the low byte and unit 1 sits in it; the test below expects this
        // back as "16.0dip".
        simpleEntry(entries, 1, 0x05, (16 << 8) | 1);              // 5: 16dip

        // The type chunk's size is the 76-byte header, plus six 4-byte offsets, plus the entry
        // bytes written so far.
        TypeHeader header = new TypeHeader(76, 76 + 4 * 6 + entries.position());
        header.setId((short) 1);
        header.setConfig(new LocaleInfo("en", "US", 160));
        ResourceType type = new ResourceType(header);
        type.setName("string");
        type.setStrings(values);
        type.setKeyStrings(keys);
        type.setBuffer(entries);
        type.setOffsets(offsets);
        types.add(type);

        ResourcePackage pkg = new ResourcePackage(new PackageHeader(0x7f));
        // The type spec declares 6 entries, so entry index 9 lies past it.
        pkg.addTypeSpec(new TypeSpec((short) 1, 6));
        pkg.addType(type);
        ResourceTable registry = new ResourceTable();
        registry.register(pkg);
        return registry;
    }

    private static ResourceTable table(List<ResourceType> types) {
        StringPool values = readPool(ByteBuffer.wrap(pool(true, false, "Hello <world>")).order(ByteOrder.LITTLE_ENDIAN));
        StringPool keys = readPool(ByteBuffer.wrap(pool(false, false, "greeting", "alias", "style")).order(ByteOrder.LITTLE_ENDIAN));
        return table(values, keys, types);
    }

    @Test
    public void findsAStringResourceById() {
        // Package 0x7f, type 1, entry 0 is the string entry; its data index 0 reads the UTF-8
        // value pool.
        List<ResourceTable.Match> matches = table(new ArrayList<>()).findMatches(0x7f010000L);

        assertEquals(1, matches.size());
        assertEquals("Hello <world>", matches.get(0).getItem().getPayload().toString());
        assertEquals(new Locale("en", "US"), matches.get(0).getType().getLocale());
    }

    @Test
    public void typedValuesAndReferencesResolve() {
        ResourceTable registry = table(new ArrayList<>());

        // Entry 4's payload keeps the referenced id, 0x7f010000, rather than the value found
        // there.
        Payload reference = registry.findMatches(0x7f010004L).get(0).getItem().getPayload();
        assertEquals(0x7f010000L, ((Payload.ReferencePayload) reference).getKey());
        assertEquals("16.0dip", registry.findMatches(0x7f010005L).get(0).getItem().getPayload().toString());
        // Built directly from the same ARGB word as entry 2's colour; it prints as '#' plus eight
        // hex digits.
        assertEquals("#ff112233", new Payload.ColorPayload(0xff112233, 8).toString());
    }

    @Test
    public void lookupSkipsMissingAbsentSelfReferringAndComplexEntries() {
        List<ResourceType> types = new ArrayList<>();
        ResourceTable registry = table(types);

        assertTrue(registry.findMatches(0x7e010000L).isEmpty());   // no such package
        assertTrue(registry.findMatches(0x7f020000L).isEmpty());   // no such type
        assertTrue(registry.findMatches(0x7f010009L).isEmpty());   // beyond the type spec
        assertTrue(registry.findMatches(0x7f010001L).isEmpty());   // absent in this configuration
        assertTrue(registry.findMatches(0x7f010003L).isEmpty());   // refers to itself
        assertTrue(registry.findMatches(0x7f010002L).isEmpty());   // complex: no single value

        // readEntry reaches the complex entry that findMatches skips. Its length is the pair
        // count, 2, and element 1 holds the integer 5.
        ResourceEntry complex = types.get(0).readEntry(2);
        assertEquals(2, ((ArrayTypeEntry) complex).getLength());
        assertEquals("5", ((ArrayTypeEntry) complex).getElements()[1].getValue().toString());
    }

    @Test
    public void stringPoolReadsLongUtf8UnicodeUtf16AndSharedOffsets() {
        // 200 chars plus a non-ASCII one push both lengths past 0x7f into the two-byte form, and
        // make the byte count differ from the char count.
        String longText = "x".repeat(200) + "\u00e9";
        StringPool utf8 = readPool(ByteBuffer.wrap(pool(true, true, longText, "b")).order(ByteOrder.LITTLE_ENDIAN));
        assertEquals(longText, utf8.getName(0));
        assertEquals("b", utf8.getName(1));
        assertEquals(longText, utf8.getName(2));

        // Two non-ASCII characters check UTF-16 decoding; index 2 is the shared slot that points
        // back at index 0.
        StringPool utf16 = readPool(ByteBuffer.wrap(pool(false, true, "\u4f60\u597d", "c")).order(ByteOrder.LITTLE_ENDIAN));
        assertEquals("\u4f60\u597d", utf16.getName(0));
        assertEquals("c", utf16.getName(1));
        assertEquals("\u4f60\u597d", utf16.getName(2));
    }
}
