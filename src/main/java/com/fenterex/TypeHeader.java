/*
 * Holds the fields of a chunk header of type 513: a one-byte id, a locale config, and access and
 * modify times. The header and chunk sizes pass straight through to ChunkHeader.
 */
package com.fenterex;

public class TypeHeader extends ChunkHeader {
  private int accessTime;
  private byte id;
  private LocaleInfo config;
  private int modifyTime;

  public TypeHeader(int headerSize, long chunkSize) {
    super(513, headerSize, chunkSize);
  }

  public int getModifyTime() {
    return modifyTime;
  }

  public short getId() {
    // Masking with 0xFF reads the stored byte as unsigned, so a stored -1 comes back as 255.
    return (short) (id & 0xFF);
  }

  public int getAccessTime() {
    return accessTime;
  }

  public LocaleInfo getConfig() {
    return config;
  }

  public void setAccessTime(long sec) {
    this.accessTime = UnsignedInts.toInt(sec);
  }

  public void setModifyTime(long sec) {
    this.modifyTime = UnsignedInts.toInt(sec);
  }

  public void setConfig(LocaleInfo config) {
    this.config = config;
  }

  public void setId(short id) {
    // Only the low 8 bits are kept, so setId(300) makes getId() return 44.
    this.id = (byte) id;
  }
}
