package com.fenterex;

import android.graphics.Rect;
import android.util.Log;

import com.strings.StringDecoder;

import java.util.Collections;
import java.util.List;

public class ResultSelector {
  private Size reference;
  private DistanceCalculator converter = new SizeFitStrategy();
  private int rotation;

  public Size selectBest(List<Size> centers, boolean imageInverted) {
    Size midpoint;
    if (reference == null) {
      midpoint = null;
    } else {
      if (imageInverted) {
        midpoint = new Size(reference.height, reference.width);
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

  public ResultSelector(int rotation, Size reference) {
    this.rotation = rotation;
    this.reference = reference;
  }

  public int getRotation() {
    return rotation;
  }

  public Rect getBounds(Size resultPoint) {
    return converter.computeBounds(resultPoint, reference);
  }

  public void setConverter(DistanceCalculator converter) {
    this.converter = converter;
  }
}
