package com.fenterex;

public class TimestampedEntry extends PackedSize {
  private int accessTime;
  private byte flags;
  private LocaleInfo owner;
  private int modifyTime;

  public TimestampedEntry(int sdkCode, long pid) {
    super(513, sdkCode, pid);
  }

  public int getModifyTime() {
    return modifyTime;
  }

  public short getFlags() {
    return (short) (flags & 0xFF);
  }

  public int getAccessTime() {
    return accessTime;
  }

  public LocaleInfo getOwner() {
    return owner;
  }

  public void setAccessTime(long sec) {
    this.accessTime = UnsignedInts.toInt(sec);
  }

  public void setModifyTime(long sec) {
    this.modifyTime = UnsignedInts.toInt(sec);
  }

  public void setOwner(LocaleInfo owner) {
    this.owner = owner;
  }

  public void setFlags(short mode) {
    this.flags = (byte) mode;
  }
}
