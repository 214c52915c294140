/*
 * Base for encodations: a subclass reports its codeword count and writes one character's values
 * into a shared sink.
 */
package com.fenterex;

/**
 * A Data Matrix encodation that gives each character one or more values.
 */
abstract class CodeEncoder {

    public abstract int getCodewordCount();

    /** Appends the values of {@code c} to the sink and returns how many. */
    abstract int encodeChar(char c, StringBuilder sink);
}
