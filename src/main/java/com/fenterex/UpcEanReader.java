/*
 * Decodes one pixel row as a UPC/EAN barcode. It finds a start guard that has a quiet zone before
 * it, lets the subclass's decodeMiddle append the digits, then finds the end guard and its
 * trailing quiet zone. The text is then checked for length and checksum. After that it tries to
 * read an extension past the end guard, checks the extension's length against the
 * allowed-extensions hint, and adds a country code for EAN-13 and UPC-A. Subclasses supply the
 * format and the middle decoding, and resultBuilder is shared by every call on one instance.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

import java.util.Arrays;
import java.util.Map;

/**
 * Encapsulates functionality and implementation that is common to UPC and EAN families
 * of one-dimensional barcodes.
 */
public abstract class UpcEanReader extends OneDReader {

  /**
   * A match is accepted only when patternMatchVariance returns less than this average. The second
   * value is passed to it as the limit for any single bar or space.
   */
  private static final float MAX_AVG_VARIANCE = 0.48f;
  private static final float MAX_INDIVIDUAL_VARIANCE = 0.7f;

  /**
   * Start/end guard pattern.
   */
  static final int[] startEndPattern = { 1, 1, 1 };
  static final int[] middlePattern = { 1, 1, 1, 1, 1 };
  static final int[] upcEEndPattern = { 1, 1, 1, 1, 1, 1 };

  /**
   * "Odd", or "L" patterns used to encode UPC/EAN digits.
   */
  static final int[][] lPatterns = {
      {3, 2, 1, 1}, // 0
      {2, 2, 2, 1}, // 1
      {2, 1, 2, 2}, // 2
      {1, 4, 1, 1}, // 3
      {1, 1, 3, 2}, // 4
      {1, 2, 3, 1}, // 5
      {1, 1, 1, 4}, // 6
      {1, 3, 1, 2}, // 7
      {1, 2, 1, 3}, // 8
      {3, 1, 1, 2}  // 9
  };

  /**
   * The "L" patterns followed by their reversed, "even" or "G", patterns.
   */
  static final int[][] lAndGPatterns;

  static {
    // Indices 0 to 9 hold the L patterns and 10 to 19 the same widths reversed as G patterns. For
    // example, digit 0's {3,2,1,1} becomes {1,1,2,3} at index 10.
    lAndGPatterns = new int[20][];
    System.arraycopy(lPatterns, 0, lAndGPatterns, 0, 10);
    for (int i = 10; i < 20; i++) {
      int[] widths = lPatterns[i - 10];
      int[] reversedWidths = new int[widths.length];
      for (int j = 0; j < widths.length; j++) {
        reversedWidths[j] = widths[widths.length - j - 1];
      }
      lAndGPatterns[i] = reversedWidths;
    }
  }

  /**
   * The buffer is cleared at the start of each decodeRowAt call rather than allocated anew.
   */
  private final StringBuilder resultBuilder = new StringBuilder(20);

  private final UpcEanExtensionReader extensionReader = new UpcEanExtensionReader();
  private final EanCountryTable countryTable = new EanCountryTable();

  protected UpcEanReader() {
  }

  int[] decodeEnd(BitArray row, int i) throws NotFoundException {
    int[] pattern = startEndPattern;
    // The search starts at i and begins on a bar; the method is overridable so a format can use a
    // different end guard.
    return findGuardPattern(row, i, false, pattern, new int[pattern.length]);
  }

  @Override
  public Result decodeRow(int i, BitArray row, Map<DecodeHintType,?> map) throws NotFoundException, ChecksumException, FormatException {
    return decodeRowAt(i, row, findStartGuard(row), map);
  }

  public Result decodeRowAt(int i, BitArray row, int[] startGuardRange, Map<DecodeHintType,?> map) throws NotFoundException, ChecksumException, FormatException {
    ResultPointCallback resultPointCallback;
    // A missing hint map simply disables the callback and the extension filter below.
    resultPointCallback = map == null ? null : (ResultPointCallback) map.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
    if (resultPointCallback != null) {
      resultPointCallback.foundPossibleResultPoint(new ResultPoint((startGuardRange[0] + startGuardRange[1]) / 2.0f, i));
    }
    StringBuilder resultString = resultBuilder;
    resultString.setLength(0);
    // decodeMiddle returns the row offset just past the digits, where the end guard search begins.
    int endStart = decodeMiddle(row, startGuardRange, resultString);

    if (resultPointCallback != null) {
      resultPointCallback.foundPossibleResultPoint(new ResultPoint(endStart, i));
    }
    int[] endRange = decodeEnd(row, endStart);
    if (resultPointCallback != null) {
      resultPointCallback.foundPossibleResultPoint(
          new ResultPoint((endRange[0] + endRange[1]) / 2.0f, i));
    }
    int end = endRange[1];
    // The quiet zone after the end guard must be as wide as the guard. For an end guard of 100 to
    // 103, pixels 103 up to 106 must all be unset and 106 must lie inside the row.
    int quietEnd = end + (end - endRange[0]);
    if (quietEnd >= row.getSize() || !row.isRange(end, quietEnd, false)) {
      throw NotFoundException.getNotFoundInstance();
    }

    String text = resultString.toString();
    // Any text shorter than 8 characters is treated as a format error before the checksum is
    // tried.
    if (text.length() < 8) {
      throw FormatException.getFormatInstance();
    }
    if (!checkChecksum(text)) {
      throw ChecksumException.getChecksumInstance();
    }

    float left = (startGuardRange[1] + startGuardRange[0]) / 2.0f;
    float right = (endRange[1] + endRange[0]) / 2.0f;
    BarcodeFormat format = getBarcodeFormat();
    Result decodeData = new Result(text,
        null,
        new ResultPoint[]{ new ResultPoint(left, i), new ResultPoint(right, i)},
        format,
        System.currentTimeMillis());

    int extensionLength = 0;

    try {
      // The extension search starts right after the end guard. A ReaderException leaves
      // extensionLength at 0.
      Result extensionResult = extensionReader.decode(i, row, endRange[1]);
      decodeData.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.getText());
      decodeData.putAllMetadata(extensionResult.getResultMetadata());
      decodeData.addResultPoints(extensionResult.getResultPoints());
      extensionLength = extensionResult.getText().length();
    } catch (ReaderException ignored) {
      // no extension found
    }

    // When the hint is given, the extension length must appear in it. With {2,5}, a code without
    // an extension (length 0) is rejected.
    int[] allowedExtensions = map == null ? null : (int[]) map.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);
    if (allowedExtensions != null) {
      boolean valid = false;
      for (int length : allowedExtensions) {
        if (extensionLength == length) {
          valid = true;
          break;
        }
      }
      if (!valid) {
        throw NotFoundException.getNotFoundInstance();
      }
    }
    if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.UPC_A) {
      // A null lookup result adds no metadata.
      String countryID = countryTable.lookup(text);
      if (countryID != null) {
        decodeData.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, countryID);
      }
    }
    return decodeData;
  }

  boolean checkChecksum(String s) throws FormatException {
    return checkStandardUpcEanChecksum(s);
  }

  /**
   * Digits at odd positions counting from the right end (the check digit) weigh 1 and the others
   * weigh 3. For "036000291452", (5+1+2+0+6+0)*3 = 42, plus 2+4+9+0+0+3 = 18 gives 60, which is
   * valid. Any non-digit throws FormatException.
   */
  static boolean checkStandardUpcEanChecksum(CharSequence s) throws FormatException {
    int length = s.length();
    if (length == 0) {
      return false;
    }

    int sum = 0;
    for (int i = length - 2; i >= 0; i -= 2) {
      int digit = (int) s.charAt(i) - (int) '0';
      if (digit < 0 || digit > 9) {
        throw FormatException.getFormatInstance();
      }
      sum += digit;
    }
    sum *= 3;
    for (int i = length - 1; i >= 0; i -= 2) {
      int digit = (int) s.charAt(i) - (int) '0';
      if (digit < 0 || digit > 9) {
        throw FormatException.getFormatInstance();
      }
      sum += digit;
    }
    return sum % 10 == 0;
  }

  abstract BarcodeFormat getBarcodeFormat();

  protected abstract int decodeMiddle(BitArray row, int[] startRange, StringBuilder resultString)
      throws NotFoundException;
  
  /**
   * Each candidate guard found from nextStart is accepted only if an all-unset run as wide as the
   * guard precedes it. Otherwise the search resumes at the candidate's end, and NotFoundException
   * from findGuardPattern ends the loop.
   */
  static int[] findStartGuard(BitArray row) throws NotFoundException {
    int[] result = null;
    boolean foundStart = false;
    int[] counters = new int[startEndPattern.length];

    int nextStart = 0;
    while (!foundStart) {
      // The counters are reused between candidates, so they must be cleared before each search.
      Arrays.fill(counters, 0, startEndPattern.length, 0);
      int[] startRange = findGuardPattern(row, nextStart, false, startEndPattern, counters);
      int start = startRange[0];
      nextStart = startRange[1];
      // the guard needs a quiet zone as wide as itself before it
      int quietStart = start - (nextStart - start);
      if (quietStart < 0) {
        continue;
      }
      foundStart = row.isRange(quietStart, start, false);
      result = startRange;
    }
    return result;
  }

  static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern)
      throws NotFoundException {
    return findGuardPattern(row, rowOffset, whiteFirst, pattern, new int[pattern.length]);
  }

  /**
   * Run widths are counted from the first bar (or space if whiteFirst). Once all pattern.length
   * runs are filled and the colour changes, the runs are tested. On failure the first bar and
   * space are dropped and the window slides on. The result is the start and the first pixel past
   * the guard.
   */
  private static int[] findGuardPattern(BitArray row,
                                        int rowOffset,
                                        boolean whiteFirst,
                                        int[] pattern,
                                        int[] counters) throws NotFoundException {
    int width = row.getSize();
    rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
    int counterPosition = 0;
    int patternStart = rowOffset;
    int patternLength = pattern.length;
    boolean isWhite = whiteFirst;
    for (int x = rowOffset; x < width; x++) {
      // XOR is true while the pixel still has the current run's colour.
      if (row.get(x) ^ isWhite) {
        counters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          if (patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
            return new int[]{patternStart, x};
          }
          // The start moves past the two dropped runs, so it stays on the first run still counted.
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, patternLength - 2);
          counters[patternLength - 2] = 0;
          counters[patternLength - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  /**
   * recordPattern fills counters with the run widths at rowOffset. The lowest variance under the
   * limit wins, and the first pattern wins ties. With lAndGPatterns, an index of 10 or more means
   * a G-coded digit.
   */
  static int decodeDigit(BitArray row,
                         int[] counters,
                         int rowOffset,
                         int[][] patterns) throws NotFoundException {
    OneDReader.recordPattern(row, rowOffset, counters);
    float bestVariance = MAX_AVG_VARIANCE; // worst variance we'll accept
    int bestMatch = -1;
    int max = patterns.length;
    for (int i = 0; i < max; i++) {
      int[] pattern = patterns[i];
      float variance = OneDReader.patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE);
      if (variance < bestVariance) {
        bestVariance = variance;
        bestMatch = i;
      }
    }
    if (bestMatch >= 0) {
      return bestMatch;
    } else {
      throw NotFoundException.getNotFoundInstance();
    }
  }
}
