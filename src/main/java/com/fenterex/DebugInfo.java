/*
 * Immutable debug record of a name, version, byte payload, integer code, path and key. toString
 * renders these values as labelled lines, with each label a decoded string.
 */
package com.fenterex;

import com.decoder.StringDecoder;

public final class DebugInfo {
    private final String name;
    private final String version;
    private final byte[] data;
    private final Integer code;
    private final String path;
    private final String key;


    DebugInfo(String name, String version, byte[] data, Integer code, String path, String key){
        this.name = name;
        this.version = version;
        this.data = data;
        this.code = code;
        this.path = path;
        this.key = key;

    }

    @Override
    public String toString() {
        // Only the payload's length is printed, 0 when the payload is null, and the code shares
        // that line.
        int length = this.data == null ? 0 : this.data.length;
        return StringDecoder.decode(new byte[]{},new byte[]{}) + this.version + "\n"  + StringDecoder.decode(new byte[]{},new byte[]{}) + this.name + "\n" +StringDecoder.decode(new byte[]{},new byte[]{}) + length + StringDecoder.decode(new byte[]{},new byte[]{})
        + this.code
        + "\n" + StringDecoder.decode(new byte[]{},new byte[]{}) + this.path + "\n" +StringDecoder.decode(new byte[]{},new byte[]{}) + this.key + "\n";
    }


    public String getName() {
        return this.name;
    }
}
