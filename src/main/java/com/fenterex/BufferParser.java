/*
 * Decodes binary data from a ByteBuffer into typed Payload values and into a StringPool of
 * strings. readValue reads one fixed-layout value and picks a Payload subtype from its type byte.
 * readTable reads an array of string offsets, then jumps to each string and decodes it as UTF-8 or
 * UTF-16 depending on a header flag. Every method moves the buffer position, and readTable leaves
 * it just past the table body, so calls must follow the buffer's own order.
 */
package com.fenterex;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class BufferParser {
    /**
     * Used to build strings from UTF-8 table bytes; it is public and non-final, so changing it
     * affects every later readTable call.
     */
    public static Charset charset = StandardCharsets.UTF_8;

    /**
     * Reads a length stored in one byte, or in two bytes when the high bit of the first byte is set.
     *
     * @param buffer source buffer
     * @return the decoded length
     */
    private static int readVarInt(ByteBuffer buffer) {

        short i = (short) (buffer.get() & 0xFF);
        if ((i & 0x80) != 0) {
            int value = 0;
            // With the high bit set, the low 7 bits are the high byte: bytes 0x81 0x02 give (0x01
            // << 8) + 0x02 = 258, while a single 0x45 gives 69; the largest result is 0x7FFF =
            // 32767.
            value += (int) ((i & 0x7F) << 8 * 1);
            value += (int) ((buffer.get()) & 0xFF);
            return value;
        } else {
            return i;
        }
    }

    /**
     * Consumes a 4-byte header (a short, a byte, then the type byte), then a 4-byte data word for
     * every type except 0x00.
     */
    public static Payload readValue(ByteBuffer buffer, StringPool strings) {
        final int head = buffer.getShort();
        final int val = buffer.get();
        // Masked to 0..255 so type bytes above 0x7F still match their case labels.
        final short typeRaw = (short) (buffer.get() & 0XFF);
        switch (typeRaw) {
            case 0x00:
                // No data word follows, so the buffer advances 4 bytes here instead of 8.
                return Payload.NullPayload.INSTANCE;
            case 0x01:
                return new Payload.ReferencePayload(buffer.getInt());
            case 0x03:
                int value = buffer.getInt();
                if (value >= 0) {
                    return new Payload.StringPayload(value, strings);
                }
                // A negative string index gives null rather than a payload, so callers must handle
                // null.
                return null;
            case 0x05:
                return new Payload.DimensionPayload(buffer.getInt());
            case 0x06:
                return new Payload.FractionPayload(buffer.getInt());
            case 0x10:
                return new Payload.DecimalPayload(buffer.getInt());
            case 0x11:
                return new Payload.HexPayload(buffer.getInt());
            case 0x12:
                return new Payload.BooleanPayload(buffer.getInt());
            case 0x1c:
            case 0x1e:
                return new Payload.ColorPayload(buffer.getInt(), 8);
            case 0x1d:
            case 0x1f:
                return new Payload.ColorPayload(buffer.getInt(), 6);
            default:
                // Unknown types keep their raw type code alongside the data word.
                return new Payload.RawPayload(buffer.getInt(), typeRaw);
        }
    }

    /**
     * Reads the string table described by {@code header}.
     *
     * @param tabledata     buffer positioned at the start of the table
     * @param header    table header
     * @return the strings by index
     */
    public static StringPool readTable(ByteBuffer tabledata, StringPoolHeader header) {
        //parse table
        long headstart = tabledata.position();
        int size = header.getStringCount();
        // Each offset takes 4 bytes, so with 100 bytes remaining at most 25 can be read; this
        // check runs before the offsets array is allocated.
        if (size > tabledata.remaining() / 4) {
            throw new BufferUnderflowException();
        }
        int[] offsets = new int[size];
        if (header.getStringCount() > 0) {
            for (int i = 0; i < header.getStringCount(); i++) {
                offsets[i] = (int) (tabledata.getInt() & 0xFFFFFFFFL);
            }
        }
        final int utf8Flag = 256;

        // Bit 256 (0x100) of the flags selects UTF-8; when clear, strings are read as UTF-16.
        boolean utf8 = (header.getFlags() & utf8Flag) != 0;

        // Absolute start of the string data: headstart 1000, stringsStart 300 and headerSize 28
        // give 1272, and each entry sits at that plus its offset.
        long offsetStart = headstart + header.getStringsStart() - header.getHeaderSize();
        tabledata.position(UnsignedInts.toInt(offsetStart));
        TableEntry[] entries = new TableEntry[size];
        for (int i = 0; i < size; i++) {
            entries[i] = new TableEntry(i, offsetStart + UnsignedInts.toUnsignedLong(offsets[i]));
        }
        // Starts at -1 so the first entry can never match it.
        long prev = -1;
        StringPool pool = new StringPool(header.getStringCount());
        String str = null;
        for (int i = 0; i < entries.length; i++) {
            TableEntry entry = entries[i];
            // Only an offset equal to the one just before is reused; the same offset appearing
            // further apart is decoded again.
            if (entry.getOffset() == prev) {
                // same offset as the previous entry: reuse its string
                pool.put(entry.getIndex(), str);
            } else {
                tabledata.position(UnsignedInts.toInt(entry.getOffset()));
                prev = entry.getOffset();
                if (utf8) {
                    // UTF-8: char count, byte count, bytes, terminator
                    int charCount = readVarInt(tabledata);
                    // The string is built from byteCount bytes alone; the decoder counts its own
                    // characters.
                    int byteCount = readVarInt(tabledata);
                    byte[] seek = new byte[byteCount];
                    tabledata.get(seek);
                    str = new String(seek, charset);
                    byte terminator = tabledata.get();
                } else {
                    // UTF-16: length in chars, chars, terminator
                    int len = tabledata.getShort() & 0xFFFF;
                    // high bit set: the length continues in the next short
                    if ((0x8000 & len) != 0) {
                        // The first short's low 15 bits become the high half: 0x8001 followed by
                        // 0x0002 gives (1 << 16) | 2 = 65538.
                        len = ((0x7FFF & len) << 16) | (tabledata.getShort() & 65535);
                    }
                    // Each char takes 2 bytes; the check runs before the StringBuilder is sized
                    // from len.
                    if (len > tabledata.remaining() / 2) {
                        throw new BufferUnderflowException();
                    }

                    StringBuilder stringBuilder = new StringBuilder(len);
                    for (int pos = 0; pos < len; pos++) {
                        stringBuilder.append(tabledata.getChar());
                    }
                    str = stringBuilder.toString();
                    short terminator = tabledata.getShort();
                }
                pool.put(entry.getIndex(), str);
            }
        }

        // Puts the position at headstart plus the body size, whatever the last string read, so the
        // caller resumes after the whole table.
        tabledata.position(UnsignedInts.toInt(headstart + header.getBodySize()));
        return pool;
    }
}
