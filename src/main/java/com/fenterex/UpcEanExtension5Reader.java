/*
 * Decodes a five-digit add-on from one image row. It returns the add-on as a UPC_EAN_EXTENSION
 * result when its parity pattern and weighted checksum agree, and attaches a price string as
 * metadata when one can be built. Digits are read one at a time, the set each one matched (L or G)
 * is folded into a five-bit parity value, and the separators between digits are skipped. That
 * parity value is looked up in checkValues to find the expected check value, and the weighted sum
 * of the digits must reproduce it. The buffers are fields reused on every call, so concurrent
 * calls on one instance would overwrite each other.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.strings.StringDecoder;

import java.util.EnumMap;

/**
 * <p>Decodes the five-digit extension that follows a product barcode. The value
 * read from the extension is attached to the result as metadata.</p>
 */
final class UpcEanExtension5Reader {

  // Parity of the five digits (G = 1, first digit highest) for each check value 0..9
  private static final int[] checkValues = {0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05};

  /**
   * Reused across calls and zeroed at the start of decodeRow.
   */
  private final int[] counters = new int[4];
  /**
   * Reused across calls; its length is reset to 0 before any digit is appended.
   */
  private final StringBuilder digits = new StringBuilder();

  Result decodeRow(int rowNumber, BitArray row, int[] startRange)
      throws NotFoundException{

    StringBuilder sb = digits;
    sb.setLength(0);
    int[] counters = this.counters;
    counters[0] = 0;
    counters[1] = 0;
    counters[2] = 0;
    counters[3] = 0;
    int end = row.getSize();
    int[] start = startRange;
    int rowOffset = start[1];

    int checkParity = 0;

    // The loop stops early if rowOffset reaches the end of the row; fewer than five digits then
    // fail the length check below.
    for (int x = 0; x < 5 && rowOffset < end; x++) {
      int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.lAndGPatterns);
      sb.append((char) ('0' + bestMatch % 10));
      for (int counter : counters) {
        rowOffset += counter;
      }
      if (bestMatch >= 10) {
        // Digit x sets bit 4 - x. Example: the sets L, G, G, L, L give binary 01100 = 0x0C, which
        // is found at index 4 of checkValues.
        checkParity |= 1 << (4 - x);
      }
      // No separator follows the fifth digit, so rowOffset ends at that digit's edge and becomes
      // the result's right point.
      if (x != 4) {
        // Read off separator if not last
        rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
      }
    }

    if (sb.length() != 5) {
      throw NotFoundException.getNotFoundInstance();
    }

    // The index of the matching parity pattern is the check value the digits must produce; if no
    // pattern matches, the loop ends and the method throws below.
    for (int checkSum = 0; checkSum < 10; checkSum++) {
      if (checkParity == checkValues[checkSum]) {

        // The weighted sum of the digits has to match the index of the parity pattern
        String result = sb.toString();
        int weightedTotal = 0;
        // Indexes 3 and 1 get weight 3 here and indexes 4, 2 and 0 get weight 1. Multiplying by 3
        // afterwards makes the weights 9 and 3. Example: "52495" gives (2 + 9) * 3 + (5 + 4 + 5) =
        // 47, then 47 * 3 % 10 = 1, so the parity must be checkValues[1].
        for (int i = result.length() - 2; i >= 0; i -= 2) {
          weightedTotal += result.charAt(i) - '0';
        }
        weightedTotal *= 3;

        for (int i = result.length() - 1; i >= 0; i -= 2) {
          weightedTotal += result.charAt(i) - '0';
        }
        int currentChecksum = weightedTotal * 3 % 10;
        if (currentChecksum != checkSum) {
          throw NotFoundException.getNotFoundInstance();
        }
        String resultString = sb.toString();
        int length = resultString.length();

        EnumMap<ResultMetadataType, Object> extensionResultMetadata = null;
        if (length == 5) {
          String suggestedPrice;
          // The labeled block lets the cases under a leading '9' set suggestedPrice directly and
          // skip the amount formatting below.
          lookup:
          {
            String prefix;
            // The first digit picks a prefix from a decoded string; any digit not listed gets no
            // prefix.
            switch (resultString.charAt(0)) {
              case '0':
                prefix = StringDecoder.decode(new byte[]{-52, -120}, new byte[]{-43, -14});
                break;
              case '5':
                prefix = StringDecoder.decode(new byte[]{95}, new byte[]{4, -123});
                break;
              case '9':
                // Certain exact whole values under a leading 9 either give no price, which means
                // no metadata, or a fixed price string.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(resultString)) {
                  suggestedPrice = null;
                  break lookup;
                }
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(resultString)) {
                  suggestedPrice = StringDecoder.decode(new byte[]{}, new byte[]{-30, -13});
                  break lookup;
                }
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(resultString)) {
                  suggestedPrice = StringDecoder.decode(new byte[]{}, new byte[]{-105, -2});
                  break lookup;
                }
                prefix = "";
                break;
              default:
                prefix = "";
                break;
            }
            // The last four digits are an amount in hundredths
            int amount = Integer.parseInt(resultString.substring(1));
            String units = String.valueOf(amount / 100);
            int hundredths = amount % 100;
            suggestedPrice = prefix + units + "." + (hundredths < 10
                ? StringDecoder.decode(new byte[]{}, new byte[]{}) + hundredths
                : String.valueOf(hundredths));
          }

          // Metadata is attached only when a price string was actually produced.
          if (suggestedPrice != null) {
            extensionResultMetadata = new EnumMap<>(ResultMetadataType.class);
            extensionResultMetadata.put(ResultMetadataType.SUGGESTED_PRICE, suggestedPrice);
          }
        }

        // The points are the middle of the start guard and the end of the last digit, both on this
        // row.
        Result extensionResult = new Result(resultString,
                null, // no natural byte representation for these barcodes
                new ResultPoint[] {
                    new ResultPoint((start[0] + start[1]) / 2.0f, (float) rowNumber),
                    new ResultPoint((float) rowOffset, (float) rowNumber),
                },
                BarcodeFormat.UPC_EAN_EXTENSION, System.currentTimeMillis());
        if (extensionResultMetadata != null) {
          extensionResult.putAllMetadata(extensionResultMetadata);
        }
        return extensionResult;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

}
