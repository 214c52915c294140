/*
 * Base class carrying an immutable integer code fixed at construction.
 */
package com.fenterex;

abstract class CodeHolder {
  private final int code;

  CodeHolder(int code) {
      this.code = code;
  }

  final int getCode() {
    return code;
  }

}
