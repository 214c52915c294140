/*
 * Writes one run of raw input bytes into a bit stream as a length header followed by each byte in
 * 8 bits, chained after a previous element.
 */
package com.fenterex;

import com.codec.StringDecoder;
import com.google.zxing.common.BitArray;

final class ByteRunSegment extends ChainElement {

	private final short startIndex;
	private final short length;

	ByteRunSegment(ChainElement previous, int startIndex, int length) {
		super(previous);
		this.startIndex = (short) startIndex;
		this.length = (short) length;
	}

	@Override
	public String toString() {
		return StringDecoder.decode(new byte[]{126}, new byte[]{}) + (int) startIndex
				+ StringDecoder.decode(new byte[]{}, new byte[]{71, 117}) + (startIndex + length - 1) + ">";
	}

	@Override
	public void process(BitArray ownerValue, byte[] input) {
		for (int i = 0; i < length; i++) {
			// A run of 40 writes marker 31 and count 31 before byte 0, then marker 31 and count 9
			// before byte 31; a run over 62 gets one marker and a 16-bit count of length minus 31.
			if (i == 0 || (i == 31 && length <= 62)) {
				ownerValue.appendBits(31, 5); // shift marker, followed by the run length
				if (length > 62) {
					ownerValue.appendBits(length - 31, 16);
				} else if (i == 0) {
					ownerValue.appendBits(Math.min((int) length, 31), 5);
				} else {
					ownerValue.appendBits(length - 31, 5);
				}
			}
			ownerValue.appendBits(input[startIndex + i], 8);
		}
	}

}
