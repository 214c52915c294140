/*
 * Decodes one luminance frame per call: the source is binarized with HybridBinarizer, handed to
 * the reader, and any failure comes back as null; the reader is reset after every attempt, success
 * or not.
 */
package com.fenterex;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class FrameDecoder implements ResultPointCallback {
  private final List<ResultPoint> possibleResultPoints;
  private final Reader reader;

  public FrameDecoder(final Reader reader) {
    this.possibleResultPoints = new ArrayList<>();
    this.reader = reader;
  }

  /**
   * Protected so a subclass can wrap the source with another binarizer.
   */
  protected BinaryBitmap createSource(LuminanceSource source) {
    return new BinaryBitmap(new HybridBinarizer(source));
  }

  public Result decode(LuminanceSource source) {
    Result output = null;
    BinaryBitmap wrappedSource = createSource(source);

    // Points from the previous frame are dropped; zxing reports points here only if this object is
    // registered as the point callback in the reader's hints.
    possibleResultPoints.clear();
    try {
      // MultiFormatReader's decodeWithState keeps the hints and readers set up earlier instead of
      // setting them again per call.
      output = (reader instanceof MultiFormatReader) ? ((MultiFormatReader) reader).decodeWithState(wrappedSource) : reader.decode(wrappedSource);
    } catch (Exception e) {
      // decoding failed: no result
    } finally {
      reader.reset();
    }
    return output;
  }

  public List<ResultPoint> getPossibleResultPoints() {
    return new ArrayList<>(this.possibleResultPoints);
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    possibleResultPoints.add(point);
  }
}
