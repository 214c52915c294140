/*
 * Swaps the first and third entries of a ResultPoint array in place, but only when enabled at
 * construction.
 */
package com.fenterex;

import com.google.zxing.ResultPoint;

public final class ArraySwapper {
   private final boolean enabled;

   ArraySwapper(boolean enabled) {
      this.enabled = enabled;
   }

   public void swapFirstAndThird(ResultPoint[] points) {
      if (this.enabled) {
         if (points != null) {
            // Null arrays and arrays shorter than three are left unchanged.
            if (points.length < 3) {
               return;
            }

            ResultPoint point = points[0];
            points[0] = points[2];
            points[2] = point;
         }
      }
   }
}
