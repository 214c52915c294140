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

public class XmlParser implements ResultPointCallback {
  private final List<ResultPoint> handlers;
  private final Reader reader;

  public XmlParser(final Reader reader) {
    this.handlers = new ArrayList<>();
    this.reader = reader;
  }

  protected BinaryBitmap createSource(LuminanceSource source) {
    return new BinaryBitmap(new HybridBinarizer(source));
  }

  public Result parse(LuminanceSource source) {
    Result output = null;
    BinaryBitmap wrappedSource = createSource(source);

    handlers.clear();
    try {
      output = (reader instanceof MultiFormatReader) ? ((MultiFormatReader) reader).decodeWithState(wrappedSource) : reader.decode(wrappedSource);
    } catch (Exception e) {
      // decoding failed: no result
    } finally {
      reader.reset();
    }
    return output;
  }

  public List<ResultPoint> getHandlers() {
    return new ArrayList<>(this.handlers);
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    handlers.add(point);
  }
}
