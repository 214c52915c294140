/*
 * Holds one match: a start offset kept by the CodeHolder superclass, its text, and an optional
 * integer value. hasValue tells the constructors apart, because a stored value of 0 could
 * otherwise mean either case.
 */
package com.fenterex;

final class CodeMatch extends CodeHolder {
    private final String text;
    private final boolean hasValue;
    private final int value;

    CodeMatch(int start, String text) {
        super(start);
        this.text = text;
        this.hasValue = false;
        this.value = 0;
    }

    CodeMatch(int start, String text, int value) {
        super(start);
        this.hasValue = true;
        this.value = value;
        this.text = text;
    }

    boolean hasValue() {
        return hasValue;
    }

    String getText() {
        return text;
    }

    int getValue() {
        return value;
    }
}
