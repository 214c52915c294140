/*
 * Carries the working state of one encoding pass: callers read the message through hasMore and
 * nextChar, advance the package-visible position themselves and append codewords, while the length
 * and remaining count change only when computeLength or setRemaining is called.
 */
package com.fenterex;

/**
 * The state of a Data Matrix high-level encoding: the message, the position in it, the codewords
 * written so far, the encoder of the current encodation and the characters left to the next one
 * (negative while unset).
 */
final class EncoderContext {

    private final String contents;
    private final TripletEncoder encoder;
    private final StringBuilder codewords = new StringBuilder();
    int position;
    private int length;
    /**
     * -1 means unset; any other value is whatever setRemaining last stored.
     */
    private int remaining = -1;

    EncoderContext(String contents, TripletEncoder encoder) {
        this.contents = contents;
        this.encoder = encoder;
    }

    String getContents() {
        return contents;
    }

    boolean hasMore() {
        return position < contents.length();
    }

    /**
     * Precondition: hasMore() is true, otherwise charAt throws.
     */
    char nextChar() {
        return contents.charAt(position);
    }

    int getPosition() {
        return position;
    }

    void append(char codeword) {
        codewords.append(codeword);
    }

    /** Takes the number of codewords written so far as the length. */
    void computeLength() {
        // A snapshot: codewords appended afterwards leave getLength unchanged until this runs
        // again.
        length = codewords.length();
    }

    int getLength() {
        return length;
    }

    TripletEncoder getEncoder() {
        return encoder;
    }

    int getRemaining() {
        return remaining;
    }

    void setRemaining(int remaining) {
        this.remaining = remaining;
    }
}
