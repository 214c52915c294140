package com.fenterex;

import java.util.List;
import java.util.Map;

public final class CodeDecoder implements CodeReader {

  @Override
  public BarcodeResult2 decode(BinaryBitmapWrapper image) {
    return decode(image, null);
  }

  @Override
  public BarcodeResult2 decode(BinaryBitmapWrapper image, Map<DecodeHintType,?> hints) {
    try {
      CodeDetector detector = new CodeDetector(image.getBlackMatrix());

      DecodedContent decoderResult = null;
      Point[] points = null;
      NotFoundException nfe = null;
      FormatException2 fe = null;
      try {
        DetectionResult detectorResult = detector.detect(false);
        points = detectorResult.getPoints();
        decoderResult = new CodeContentDecoder().decode(detectorResult);
      } catch (NotFoundException e) {
        nfe = e;
      } catch (FormatException2 e) {
        fe = e;
      }

      if (decoderResult == null) {

        try {
          DetectionResult detectorResult = detector.detect(true);
          points = detectorResult.getPoints();
          decoderResult = new CodeContentDecoder().decode(detectorResult);
        } catch (NotFoundException | FormatException2 e) {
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
        ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.RESULT_POINT_CALLBACK);
        if (rpcb != null) {
          for (Point point : points) {
            rpcb.foundPossibleResultPoint(point);
          }
        }
      }

      BarcodeResult2 result = new BarcodeResult2(decoderResult.getText(),
          decoderResult.getRawBytes(), decoderResult.getNumBits(), points, BarcodeFormat.QR_CODE,
          System.currentTimeMillis());

      List<byte[]> byteSegments = decoderResult.getByteSegments();
      if (byteSegments != null) {
        result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
      }
      String ecLevel = decoderResult.getEcLevel();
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
    throw (T) thrown;
  }

}
