package com.stringdecoder;

/** Stand-in for the string-hiding layer under this package name: the same undecoded pass-through as {@link com.decoder.StringDecoder}. */
public class StringDecoder extends com.decoder.StringDecoder {
}
