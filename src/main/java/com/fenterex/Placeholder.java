/*
 * Value type whose instances all compare equal; hashCode returns the constant 0 so it agrees with
 * equals.
 */
package com.fenterex;

import com.decoder.StringDecoder;

public final class Placeholder {
  @Override
  public String toString() {
    return "" + 0 + StringDecoder.decode(new byte[]{95}, new byte[]{}) + 0;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Placeholder) {
      return true;
    }
    return false;
  }
}
