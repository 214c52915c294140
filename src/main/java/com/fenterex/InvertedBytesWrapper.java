/*
 * Wraps another ByteSource and returns its bytes flipped as 255 minus the unsigned value; for
 * example, 0x10 becomes 0xEF. It keeps the delegate's count and stride.
 */
package com.fenterex;

/**
 * A byte source wrapper that inverts the byte values.
 *
 */
public final class InvertedBytesWrapper extends ByteSource {

    private final ByteSource delegate;

    public InvertedBytesWrapper(ByteSource byteSource) {
        super(byteSource.count(), byteSource.stride());
        delegate = byteSource;
    }

    @Override
    public boolean isInverted() {
        return delegate.isInverted();
    }

    @Override
    public ByteSource copy() {
        return new InvertedBytesWrapper(delegate.copy());
    }

    @Override
    public ByteSource unwrap() {
        return delegate;
    }

    @Override
    public byte[] readAll() {
        byte[] rawBytes = delegate.readAll();
        // Reads count times stride bytes, so the delegate's array must be at least that long.
        int length = count() * stride();
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (0xFF - (rawBytes[i] & 0xFF));
        }
        return result;
    }

    @Override
    public byte[] readInverted(int row, byte[] buffer) {
        // Only the first count() bytes are flipped, in the same array the delegate returned.
        byte[] pixels = delegate.readInverted(row, buffer);
        int length = count();
        for (int i = 0; i < length; i++) {
            pixels[i] = (byte) (0xFF - (pixels[i] & 0xFF));
        }
        return pixels;
    }
}
