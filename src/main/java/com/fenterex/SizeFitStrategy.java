/*
 * Fits a preview size into a destination rectangle and scores how well each candidate size fits.
 */
package com.fenterex;

import android.graphics.Rect;
import android.util.Log;

import com.stringdecoder.StringDecoder;

public class SizeFitStrategy extends PreviewScalingStrategy {
	@Override
	public Rect computeBounds(Size original, Size dest) {
		Size inSize = original.scaleTo(dest);
		Log.i("",
				StringDecoder.decode(new byte[] {},
						new byte[] {})
						+ original
						+ StringDecoder.decode(new byte[] {},
								new byte[] {})
						+ inSize
						+ StringDecoder.decode(new byte[] {},
								new byte[] {}) + dest);
		// Centres the scaled size over dest by shifting it half its overflow. For example,
		// 1200x800 scaled into 1000x800 gives shiftX 100 and the bounds (-100, 0, 1100, 800).
		int shiftX = (inSize.width - dest.width) / 2;
		int shiftY = (inSize.height - dest.height) / 2;
		Rect clip = new Rect(-shiftX, -shiftY, inSize.width - shiftX, inSize.height - shiftY);
		return clip;
	}

	@Override
	protected float getScore(Size original, Size dest) {
		// A size with no area scores 0, which also avoids dividing by a zero width below.
		if (original.width <= 0 || original.height <= 0) {
			return 0;
		}
		Size inSize = original.scaleTo(dest);
		float fillScale = 1.0f * inSize.width / original.width;

		// Upscaling is penalised: a fillScale of 2 gives (1/2)^1.1, about 0.47. Downscaling scores
		// the scale itself.
		float scaleFactor = fillScale > 1 ? (float) Math.pow(1/fillScale, 1.1): fillScale;
		float cropRate = 1.0f * inSize.width / dest.width + 1.0f * inSize.height / dest.height;
		// cropRate is 2 when the scaled size exactly matches dest, which gives 0.25; any overflow
		// makes it smaller.
		float px = (1 / cropRate / cropRate);
		float score = scaleFactor * px;
		return score;
	}

}
