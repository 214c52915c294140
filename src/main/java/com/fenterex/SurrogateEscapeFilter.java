package com.fenterex;

import java.io.Writer;

import org.apache.commons.text.translate.CodePointTranslator;

/**
 * Filter which filters out UTF-16 surrogate characters (not characters pairs)
 */
class SurrogateEscapeFilter extends CodePointTranslator {

    @Override
    public boolean translate(int c, final Writer os) {
        if ((c >= 0xD800) && (c <= 0xDFFF)) {
            return true;  // true == need escape
        } else {
            return false; // false == DON'T escape
        }
    }
}
