/*
 * Narrows and widens int values, treating them as unsigned; toInt rejects anything outside 0 to
 * Integer.MAX_VALUE.
 */
package com.fenterex;

public class UnsignedInts {

  public static short toShort(int value) {
    return (short) value;
  }

  public static int toInt(long value) {
    if ((int) value != value || value < 0) {
      throw new ArithmeticException("unsigned integer overflow");
    }
    return (int) value;
  }

  public static long toUnsignedLong(int value) {
    // The mask keeps the sign bit as an ordinary bit, so -1 becomes 4294967295.
    return value & 0xFFFFFFFFL;
  }


}
