package com.olo0olo;

import com.decoder.StringDecoder;

/** Stand-in for the string-hiding layer under this name: the same undecoded pass-through as {@link StringDecoder}. */
public class C0892 extends StringDecoder {

    public static String oOoOo00Oo0Oo(byte[] data, byte[] key) {
        return decode(data, key);
    }
}
