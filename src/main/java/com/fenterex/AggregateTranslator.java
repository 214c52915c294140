/*
 * Chains several Commons Text translators so that, at each input position, the first one that
 * consumes characters produces the output.
 */
package com.fenterex;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.text.translate.CharSequenceTranslator;

class AggregateTranslator extends CharSequenceTranslator {

    private final CharSequenceTranslator[] translators;

    public AggregateTranslator(CharSequenceTranslator... translators) {
        this.translators = translators;
    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        for (CharSequenceTranslator translator : translators) {
            int consumed = translator.translate(input, index, out);
            // A result of 0 means this translator consumed nothing, so the next one is tried; 0
            // overall makes the base class copy the code point unchanged.
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }
}
