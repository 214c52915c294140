/*
 * Tests BlockReader against a hand-built ZIP-shaped file. apk writes, little-endian, 10 filler
 * bytes, an optional APK signing block with two id-value pairs, and an end-of-central-directory
 * record with a comment. read finds the block with findBlock, checks its offset, and parses its
 * pairs with readIdValues. The tests check that one entry is found under its id, and that a
 * missing block or an oversized pair length throws BlockNotFoundException.
 */
package com.fenterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlockReaderTest {
    private static final int CHANNEL_ID = 0x71777777;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A ZIP-shaped file: some data, a signing block with the given pairs (if any), an empty central directory, the EOCD with a comment. */
    private File apk(boolean withBlock, long pairLengthDelta) throws Exception {
        byte[] value = "channel-7".getBytes(StandardCharsets.UTF_8);
        byte[] other = {1, 2, 3};
        // Each pair is an 8-byte length, a 4-byte id and the value: (12 + 9) + (12 + 3) = 36
        // bytes.
        int pairs = 12 + value.length + 12 + other.length;
        // The block adds an 8-byte size before the pairs and an 8-byte size plus 16-byte magic
        // after them: 8 + 36 + 24 = 68.
        int blockSize = withBlock ? 8 + pairs + 24 : 0;
        byte[] comment = "hello".getBytes(StandardCharsets.UTF_8);
        // 10 filler + 68 block + 22-byte fixed EOCD + 5 comment bytes = 105 bytes.
        ByteBuffer file = ByteBuffer.allocate(10 + blockSize + 22 + comment.length).order(ByteOrder.LITTLE_ENDIAN);
        file.put(new byte[10]);
        if (withBlock) {
            // The size counts everything after this field: 68 - 8 = 60. The same value is repeated
            // before the magic.
            file.putLong(blockSize - 8);
            // A pair's length covers its id and value, 4 + 9 = 13. A delta of 100 makes it run
            // past the block's end.
            file.putLong(4 + value.length + pairLengthDelta).putInt(CHANNEL_ID).put(value);
            file.putLong(4 + other.length).putInt(0x7109871a).put(other);
            file.putLong(blockSize - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        // The central directory offset equals the position after the block (78 with a block, 10
        // without), so the block sits directly before it.
        int centralDir = file.position();
        // EOCD signature, then four zero shorts for the disk numbers and entry counts.
        file.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        file.putInt(0).putInt(centralDir).putShort((short) comment.length).put(comment);
        File f = folder.newFile();
        Files.write(f.toPath(), file.array());
        return f;
    }

    private static Map<Integer, ByteBuffer> read(File f) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(f, "r"); FileChannel channel = raf.getChannel()) {
            Pair<ByteBuffer, Long> block = BlockReader.findBlock(channel);
            // The block begins right after the 10 filler bytes.
            assertEquals(10L, (long) block.getValue());
            return BlockReader.readIdValues(block.getFirst());
        }
    }

    @Test
    public void readsAnEntryOfTheSigningBlock() throws Exception {
        Map<Integer, ByteBuffer> values = read(apk(true, 0));

        ByteBuffer buf = values.get(CHANNEL_ID);
        // Only the buffer's position-to-limit window is copied, because the value buffer may view
        // part of a larger array.
        byte[] b = Arrays.copyOfRange(buf.array(), buf.arrayOffset() + buf.position(), buf.arrayOffset() + buf.limit());
        assertEquals("channel-7", new String(b, StandardCharsets.UTF_8));
        // Both pairs are returned, including the one with the unrelated id.
        assertEquals(2, values.size());
    }

    @Test
    public void missingBlockAndBadPairLengthAreReported() throws Exception {
        for (File f : new File[]{apk(false, 0), apk(true, 100)}) {
            try {
                read(f);
                fail();
            } catch (BlockNotFoundException expected) {
                // no block / pair longer than the block
            }
        }
    }
}
