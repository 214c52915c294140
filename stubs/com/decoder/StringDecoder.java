package com.decoder;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the string-hiding layer that the released build links in (outside code that cannot be had).
 * It decodes nothing: {@link #decode} hands back the data bytes as they stand, so every hidden string of the
 * first commit (empty arrays) reads as "". The int fields are the ones the project's code reads.
 */
public class StringDecoder {
    public static int flag;
    public static int seed;
    public static int initMarker;

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
