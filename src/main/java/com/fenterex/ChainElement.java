/*
 * Abstract link in a chain: each element keeps a parent reference, and subclasses implement
 * process over a BitArray and byte data; EMPTY has a null parent.
 */
package com.fenterex;

import com.google.zxing.common.BitArray;

abstract class ChainElement {
    static final ChainElement EMPTY = new FixedBitsElement(null, 0, 0);
    private final ChainElement parent;

    ChainElement(ChainElement parent) {
        this.parent = parent;
    }

    final ChainElement getParent() {
        return this.parent;
    }

    abstract void process(BitArray chainInput, byte[] data);
}
