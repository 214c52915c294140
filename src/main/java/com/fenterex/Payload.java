/*
 * Each subclass fixes a TypedValue type code and keeps the raw 32-bit data. toString formats
 * through TypedValue.coerceToString; only the null, string and colour kinds override it.
 */
package com.fenterex;

import android.util.TypedValue;

/**
 * A typed value of a resource entry or binary-XML attribute; {@link #toString()} gives its text form.
 */
public abstract class Payload {
    private final int type;
    protected final int data;

    protected Payload(int type, int data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null from coerceToString, as for a type it does not know, into
        // the text "null".
        return String.valueOf(TypedValue.coerceToString(type, data));
    }

    public static class NullPayload extends Payload {
        /**
         * One shared instance, since it carries no data.
         */
        public static final NullPayload INSTANCE = new NullPayload();

        private NullPayload() {
            super(TypedValue.TYPE_NULL, 0);
        }

        @Override
        public String toString() {
            // Empty text, instead of the "null" that the base toString would give for TYPE_NULL.
            return "";
        }
    }

    /** A reference to another resource by id. */
    public static class ReferencePayload extends Payload {
        public ReferencePayload(int id) {
            super(TypedValue.TYPE_REFERENCE, id);
        }

        public long getKey() {
            return UnsignedInts.toUnsignedLong(data);
        }
    }

    /** An index into the string pool. */
    public static class StringPayload extends Payload {
        private final StringPool strings;

        public StringPayload(int index, StringPool strings) {
            super(TypedValue.TYPE_STRING, index);
            this.strings = strings;
        }

        @Override
        public String toString() {
            // data is the pool index; the text is looked up in the pool given at construction each
            // time toString is called.
            return strings.getName(data);
        }
    }

    public static class DimensionPayload extends Payload {
        public DimensionPayload(int data) {
            super(TypedValue.TYPE_DIMENSION, data);
        }
    }

    public static class FractionPayload extends Payload {
        public FractionPayload(int data) {
            super(TypedValue.TYPE_FRACTION, data);
        }
    }

    public static class DecimalPayload extends Payload {
        public DecimalPayload(int data) {
            super(TypedValue.TYPE_INT_DEC, data);
        }
    }

    public static class HexPayload extends Payload {
        public HexPayload(int data) {
            super(TypedValue.TYPE_INT_HEX, data);
        }
    }

    public static class BooleanPayload extends Payload {
        public BooleanPayload(int data) {
            super(TypedValue.TYPE_INT_BOOLEAN, data);
        }
    }

    /** A colour written with {@code digits} hex digits. */
    public static class ColorPayload extends Payload {
        private final int digits;

        public ColorPayload(int data, int digits) {
            super(TypedValue.TYPE_INT_COLOR_ARGB8, data);
            this.digits = digits;
        }

        @Override
        public String toString() {
            // Pads to eight hex digits and keeps the last ones. Data 0xFF336699 with digits 6
            // gives "#336699"; with digits 8 it gives "#ff336699".
            String hex = String.format("%08x", data);
            return "#" + hex.substring(8 - digits);
        }
    }

    public static class RawPayload extends Payload {
        /**
         * Keeps a type code that has no subclass of its own; the short is widened to int.
         */
        public RawPayload(int data, short type) {
            super(type, data);
        }
    }
}
