/*
 * Maps one character at a time to codes appended to the sink and returns how many codes it used.
 * Space, digits and lowercase letters take one code; characters behind a shift code 0, 1 or 2 take
 * two; characters above 127 take more.
 */
package com.fenterex;

final class TextEncoder extends CodeEncoder {
	
	@Override
    public int getCodewordCount() {
        return 2;
    }

    @Override
    int encodeChar(char src, StringBuilder sink) {
        char toResource;
        if (src == 32) {
			toResource = 3;
		} else if (src >= 48 && src <= 57) {
            // Digits '0' (48) to '9' (57) become 4 to 13; below, 'a' (97) to 'z' (122) become 14
            // to 39.
            toResource = (char) (src - 44);
        } else if (src >= 97 && src <= 122) {
            toResource = (char) (src - 83);
        } else {
			// shifted characters: a shift code followed by the value
			if (src >= 0 && src <= 31) {
				sink.append((char)0);
				toResource = src;
			} else if (src >= 33 && src <= 47) {
				sink.append((char)1);
				toResource = (char) (src - 33);
			} else if (src >= 58 && src <= 64) {
				sink.append((char)1);
				toResource = (char) (src - 43);
			} else if (src >= 91 && src <= 95) {
				sink.append((char)1);
				toResource = (char) (src - 69);
			} else if (src == 96) {
				sink.append((char)2);
				toResource = (char) (src - 96);
			} else if (src >= 65 && src <= 90) {
				sink.append((char)2);
				// 'A' (65) to 'Z' (90) go to shift 2 as 1 to 26, so 'B' appends 2 and then 2.
				toResource = (char) (src - 64);
			} else if (src >= 123 && src <= 127) {
				sink.append((char)2);
				toResource = (char) (src - 96);
			} else if (src >= 128) {
				// characters above 127 are encoded as their lower half plus two extra codes
				sink.append("");
				// Recurses on the lower half: 233 encodes as 105, 'i', code 22, and the return
				// counts 2 plus 1.
				int doubled = encodeChar((char)(src - 128), sink);
				return 2 + doubled;
			} else {
				PatternUtils.reportInvalidChar(src);
				throw null;
			}
			sink.append(toResource);
			return 2;
        }
        sink.append(toResource);
        return 1;
    }
}
