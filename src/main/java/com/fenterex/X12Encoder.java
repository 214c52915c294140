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
    public void encode(EncoderContext barcodeResult) {
        StringBuilder result = new StringBuilder();
        while (barcodeResult.hasMore()) {
            char c = barcodeResult.nextChar();
            ++barcodeResult.position;
            encodeChar(c, result);
            if (result.length() % 3 == 0) {
                writeNextTriplet(barcodeResult, result);
                int countRemaining = PatternUtils.countChars(barcodeResult.getContents(), barcodeResult.position, 3);
                if (countRemaining != 3) {
                    barcodeResult.setRemaining(countRemaining);
                    break;
                }
            }
        }

        handleEOD(barcodeResult, result);
    }

    @Override
    void handleEOD(EncoderContext barcodeResult, StringBuilder tmpPattern) {
        barcodeResult.computeLength();
        int available = barcodeResult.getEncoder().getBlockSize() - barcodeResult.getLength();

        int charsLeft = tmpPattern.length();
        barcodeResult.position -= charsLeft;
        if (barcodeResult.getPosition() > 1 || available > 1 || barcodeResult.getPosition() != available) {
            barcodeResult.append('\u00fe');
        }

        if (barcodeResult.getRemaining() < 0) {
            barcodeResult.setRemaining(0);
        }
    }
}
