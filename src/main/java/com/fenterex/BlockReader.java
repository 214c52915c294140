/*
 * findBlock locates the end-of-central-directory record, follows its central-directory offset,
 * checks the 24-byte footer just before that offset and reads the whole block; readIdValues then
 * walks the block's length-prefixed pairs. Both read little-endian fields through read and slice,
 * and every structural mismatch ends in BlockNotFoundException.
 */
package com.fenterex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block: the block that sits right before the ZIP central directory and holds
 * id-value pairs (signatures and other entries).
 */
public class BlockReader {
    /**
     * 22 bytes is the EOCD record without its trailing comment; FOOTER_SIZE is the 8-byte size
     * field plus the 16-byte magic.
     */
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int FOOTER_SIZE = 24;

    /**
     * Finds the signing block of a ZIP file.
     *
     * @return the whole block (size field to magic) and its offset in the file
     */
    public static Pair<ByteBuffer, Long> findBlock(FileChannel channel) throws IOException, BlockNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new BlockNotFoundException("file too short for a ZIP");
        }
        // The EOCD comment is at most 0xFFFF bytes, so the record starts within the last 22 +
        // 65535 bytes.
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xFFFF);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        int eocd = -1;
        // Searching backwards, a signature counts only when its comment-length field equals the
        // bytes after the record: with no comment, i = tailSize - 22 and the length must be 0.
        for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xFFFF) == tailSize - EOCD_SIZE - i) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new BlockNotFoundException("no end of central directory");
        }
        // Offset field 16 of the EOCD, read unsigned; it must leave room for the footer plus the
        // leading size field (32 bytes) and not point past the EOCD itself.
        long centralDirOffset = UnsignedInts.toUnsignedLong(tail.getInt(eocd + 16));
        if (centralDirOffset < FOOTER_SIZE + 8 || centralDirOffset > fileSize - tailSize + eocd) {
            throw new BlockNotFoundException("no room for a signing block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - FOOTER_SIZE, FOOTER_SIZE);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new BlockNotFoundException("no signing block magic");
        }
        long sizeInFooter = footer.getLong(0);
        // The stored size excludes the leading 8-byte size field: a footer value of 4096 means
        // 4104 bytes starting at centralDirOffset - 4104.
        long totalSize = sizeInFooter + 8;
        if (sizeInFooter < FOOTER_SIZE || totalSize > centralDirOffset || totalSize > Integer.MAX_VALUE) {
            throw new BlockNotFoundException("bad signing block size " + sizeInFooter);
        }
        long blockOffset = centralDirOffset - totalSize;
        ByteBuffer block = read(channel, blockOffset, (int) totalSize);
        // The block's leading size must repeat the footer's.
        if (block.getLong(0) != sizeInFooter) {
            throw new BlockNotFoundException("signing block sizes differ");
        }
        Pair<ByteBuffer, Long> pair = new Pair<>();
        pair.setKey(block);
        pair.setValue(blockOffset);
        return pair;
    }

    /**
     * Splits a signing block into its id-value pairs.
     */
    public static Map<Integer, ByteBuffer> readIdValues(ByteBuffer block) throws BlockNotFoundException {
        // Pairs lie between the leading size field and the footer.
        ByteBuffer pairs = slice(block, 8, block.capacity() - FOOTER_SIZE);
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new BlockNotFoundException("truncated pair length");
            }
            long length = pairs.getLong();
            // Each pair is an 8-byte length, then a 4-byte id and length - 4 value bytes; a length
            // under 4 cannot hold the id.
            if (length < 4 || length > pairs.remaining()) {
                throw new BlockNotFoundException("bad pair length " + length);
            }
            // next is measured from just after the length field; length not exceeding remaining
            // keeps it within the buffer.
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            // Values are views sharing the block's content, not copies; a repeated id replaces the
            // earlier value but keeps its first place in iteration order.
            values.put(id, slice(pairs, pairs.position(), next));
            pairs.position(next);
        }
        return values;
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        // Positional reads can return fewer bytes than asked, so reading repeats until the buffer
        // is full; the channel's own position is left unchanged, and a negative count means end of
        // file.
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }

    private static ByteBuffer slice(ByteBuffer buffer, int start, int end) {
        // Works on a duplicate so the caller's position and limit stay put; limit is set first so
        // a start past the old limit is accepted, and the slice is set back to little-endian since
        // a new slice is big-endian.
        ByteBuffer copy = buffer.duplicate();
        copy.limit(end);
        copy.position(start);
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }
}
