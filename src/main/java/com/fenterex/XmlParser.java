package com.fenterex;

import java.util.ArrayList;
import java.util.List;

public class XmlParser implements ResultPointCallback {
  private final List<Point> handlers;
  private final ResultDecoder reader;

  public XmlParser(final ResultDecoder reader) {
    this.handlers = new ArrayList<>();
    this.reader = reader;
  }

  protected BinaryBitmapWrapper createSource(LuminanceSource source) {
    return new BinaryBitmapWrapper(new ImageSourceAdapter(source));
  }

  public ParseResult parse(LuminanceSource source) {
    ParseResult output = null;
    BinaryBitmapWrapper wrappedSource = createSource(source);

    handlers.clear();
    try {
      output = (reader instanceof ExtendedDecoder) ? ((ExtendedDecoder) reader).decodeWrapped(wrappedSource) : reader.decode(wrappedSource);
    } catch (Exception e) {
      // decoding failed: no result
    } finally {
      reader.reset();
    }
    return output;
  }

  public List<Point> getHandlers() {
    return new ArrayList<>(this.handlers);
  }

  @Override
  public void foundPossibleResultPoint(Point point) {
    handlers.add(point);
  }
}
