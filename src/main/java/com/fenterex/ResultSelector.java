package com.fenterex;

import android.graphics.Rect;
import android.util.Log;

import com.strings.StringDecoder;

import java.util.Collections;
import java.util.List;

public class ResultSelector {
  private ResultPoint2 reference;
  private DistanceCalculator converter = new SizeFitStrategy();
  private int rotation;

  public ResultPoint2 selectBest(List<ResultPoint2> centers, boolean imageInverted) {
    ResultPoint2 midpoint;
    if (reference == null) {
      midpoint = null;
    } else {
      if (imageInverted) {
        midpoint = new ResultPoint2(reference.height, reference.width);
      } else {
        midpoint = reference;
      }
    }

    DistanceCalculator converter1 = converter;
    if (midpoint != null){
      Collections.sort(centers, new ScoreComparator(converter1, midpoint));
    }
    Log.i("", StringDecoder.decode(new byte[]{}, new byte[]{}) + midpoint);
    Log.i("", StringDecoder.decode(new byte[]{}, new byte[]{}) + centers);
    return centers.get(0);
  }

  public ResultSelector(int rotation, ResultPoint2 reference) {
    this.rotation = rotation;
    this.reference = reference;
  }

  public int getRotation() {
    return rotation;
  }

  public Rect getBounds(ResultPoint2 resultPoint) {
    return converter.computeBounds(resultPoint, reference);
  }

  public void setConverter(DistanceCalculator converter) {
    this.converter = converter;
  }
}
