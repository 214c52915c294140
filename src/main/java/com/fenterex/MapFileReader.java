package com.fenterex;

import android.support.annotation.Nullable;

import com.strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class MapFileReader {

    /**
     * Reads the entry with specified {@code id} and returns its string representation.
     *
     * @param file The file to read.
     * @param id   The entry id.
     * @return String representation of entry, or {@code null}.
     */
    @Nullable
    public static String readEntry(File file, int id) {
        Map<Integer, ByteBuffer> map = null;
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, new byte[]{}));
             FileChannel channel = randomAccessFile.getChannel()) {
            map = BlockReader.readIdValues(BlockReader.findBlock(channel).getFirst());
        } catch (IOException | BlockNotFoundException e) {
            // Treated as no entry.
        }
        byte[] b = null;
        if (map != null) {
            ByteBuffer buf = map.get(id);
            if (buf != null) {
                b = Arrays.copyOfRange(buf.array(), buf.arrayOffset() + buf.position(), buf.arrayOffset() + buf.limit());
            }
        }
        if (b == null) {
            return null;
        } else {
            try {
                return new String(b, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
