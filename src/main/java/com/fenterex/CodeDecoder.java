/*
 * Decodes an Aztec symbol from a binary bitmap with ZXing's Aztec detector and decoder, trying the
 * normal reading first and a mirrored one only if that fails. When both attempts fail, the first
 * attempt's exception is thrown in preference to the second's. Corner points go to any callback
 * supplied in the hints, and byte segments and error correction level are copied into the result's
 * metadata. Every throwable, checked or not, leaves through sneakyThrow without being declared.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class CodeDecoder implements Reader {

  @Override
  public Result decode(BinaryBitmap image) {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) {
    try {
      Detector detector = new Detector(image.getBlackMatrix());

      DecoderResult decoderResult = null;
      ResultPoint[] points = null;
      NotFoundException nfe = null;
      FormatException fe = null;
      try {
        AztecDetectorResult detectorResult = detector.detect(false);
        points = detectorResult.getPoints();
        decoderResult = new Decoder().decode(detectorResult);
      } catch (NotFoundException e) {
        nfe = e;
      } catch (FormatException e) {
        fe = e;
      }

      if (decoderResult == null) {

        try {
          // The true argument asks the detector to read the symbol as mirrored.
          AztecDetectorResult detectorResult = detector.detect(true);
          points = detectorResult.getPoints();
          decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException | FormatException e) {
          // A NotFoundException from the first attempt wins over a FormatException from either
          // attempt.
          if (nfe != null) {
            throw nfe;
          }
          if (fe != null) {
            throw fe;
          }
          throw e;
        }
      }

      if (hints != null) {
        // This resolves to ZXing's ResultPointCallback, because the single-type import shadows the
        // same-named interface in this package.
        ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        if (rpcb != null) {
          for (ResultPoint point : points) {
            rpcb.foundPossibleResultPoint(point);
          }
        }
      }

      Result result = new Result(decoderResult.getText(),
          decoderResult.getRawBytes(), decoderResult.getNumBits(), points, BarcodeFormat.AZTEC,
          System.currentTimeMillis());

      List<byte[]> byteSegments = decoderResult.getByteSegments();
      if (byteSegments != null) {
        result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
      }
      String ecLevel = decoderResult.getECLevel();
      if (ecLevel != null) {
        result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
      }
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void reset() {
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked, so the original throwable is thrown unchanged; the caller's throw
    // only satisfies the compiler.
    throw (T) thrown;
  }

}
