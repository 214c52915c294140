/*
 * Lazily creates a single shared instance the first time getInstance is called.
 */
package com.fenterex;

public class DecoderHolder {
    private static DecoderHolder instance = null;

    public static DecoderHolder getInstance() {
        if (instance == null){
            instance = new DecoderHolder();
        }
        return instance;
    }
}
