package com.fenterex;

final class X12Encoder extends TripletEncoder {

    @Override
    public int getBlockSize() {
        return 3;
    }

    @Override
    int encodeChar(char c, StringBuilder resultString) {
        char toWrite;
        if (c == '\r') {
            toWrite = '\0';
        } else if (c == '*') {
            resultString.append('\u0001');
            return 1;
        } else if (c == '>') {
            toWrite = '\u0002';
        } else if (c == ' ') {
            toWrite = '\u0003';
        } else if (c >= '0' && c <= '9') {
            toWrite = (char) (c - '0' + 4);
        } else if (c >= 'A' && c <= 'Z') {
            toWrite = (char) (c - 'A' + 14);
        } else {
            // reportInvalidChar always throws
            PatternUtils.reportInvalidChar(c);
            throw null;
        }
        resultString.append(toWrite);
        return 1;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder result = new StringBuilder();
        while (context.hasMore()) {
            char c = context.nextChar();
            ++context.position;
            encodeChar(c, result);
            if (result.length() % 3 == 0) {
                writeNextTriplet(context, result);
                int countRemaining = PatternUtils.countChars(context.getContents(), context.position, 3);
                if (countRemaining != 3) {
                    context.setRemaining(countRemaining);
                    break;
                }
            }
        }

        handleEOD(context, result);
    }

    @Override
    void handleEOD(EncoderContext context, StringBuilder buffer) {
        context.computeLength();
        int available = context.getEncoder().getBlockSize() - context.getLength();

        int charsLeft = buffer.length();
        context.position -= charsLeft;
        if (context.getPosition() > 1 || available > 1 || context.getPosition() != available) {
            context.append('\u00fe');
        }

        if (context.getRemaining() < 0) {
            context.setRemaining(0);
        }
    }
}
