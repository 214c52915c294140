/*
 * Chooses a camera preview size for a reference view size: selectBest orders the candidates by the
 * converter's score, and getBounds places a chosen size in the view through the same converter.
 */
package com.fenterex;

import android.graphics.Rect;
import android.util.Log;

import com.strings.StringDecoder;

import java.util.Collections;
import java.util.List;

public class PreviewSizeSelector {
  private Size reference;
  private PreviewScalingStrategy converter = new SizeFitStrategy();
  private int rotation;

  public Size selectBest(List<Size> sizes, boolean imageInverted) {
    Size viewSize;
    // Without a reference the list keeps its given order and its first entry is returned.
    if (reference == null) {
      viewSize = null;
    } else {
      // A sideways image swaps the reference, so 1080x1920 is scored as 1920x1080.
      if (imageInverted) {
        viewSize = new Size(reference.height, reference.width);
      } else {
        viewSize = reference;
      }
    }

    if (viewSize != null){
      // Sorts the caller's list in place; an empty list makes get(0) throw
      // IndexOutOfBoundsException.
      Collections.sort(sizes, new ScoreComparator(converter, viewSize));
    }
    Log.i("", StringDecoder.decode(new byte[]{}, new byte[]{}) + viewSize);
    Log.i("", StringDecoder.decode(new byte[]{}, new byte[]{}) + sizes);
    return sizes.get(0);
  }

  public PreviewSizeSelector(int rotation, Size reference) {
    this.rotation = rotation;
    this.reference = reference;
  }

  public int getRotation() {
    return rotation;
  }

  public Rect getBounds(Size previewSize) {
    // Uses the reference as stored, never swapped.
    return converter.computeBounds(previewSize, reference);
  }

  public void setConverter(PreviewScalingStrategy converter) {
    this.converter = converter;
  }
}
