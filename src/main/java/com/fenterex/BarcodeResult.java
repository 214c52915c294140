package com.fenterex;

/**
 * The state of a Data Matrix high-level encoding: the message, the position in it, the codewords
 * written so far, the writer of the current encodation and the characters left to the next one
 * (negative while unset).
 */
final class BarcodeResult {

    private final String contents;
    private final OneDimensionalWriter writer;
    private final StringBuilder codewords = new StringBuilder();
    int position;
    private int length;
    private int remaining = -1;

    BarcodeResult(String contents, OneDimensionalWriter writer) {
        this.contents = contents;
        this.writer = writer;
    }

    String getContents() {
        return contents;
    }

    boolean hasMore() {
        return position < contents.length();
    }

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
        length = codewords.length();
    }

    int getLength() {
        return length;
    }

    OneDimensionalWriter getWriter() {
        return writer;
    }

    int getRemaining() {
        return remaining;
    }

    void setRemaining(int remaining) {
        this.remaining = remaining;
    }
}
