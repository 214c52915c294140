package com.fenterex;

import java.io.IOException;
import java.io.Writer;

class AggregateTranslator extends Translator {

    private final Translator[] translators;

    public AggregateTranslator(Translator... translators) {
        this.translators = translators;
    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        for (Translator translator : translators) {
            int consumed = translator.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }
}
