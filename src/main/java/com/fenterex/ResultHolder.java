/*
 * Mutable holder for a single BitMatrix, which stays null until setResult is called.
 */
package com.fenterex;

import com.google.zxing.common.BitMatrix;

public final class ResultHolder {
	private BitMatrix result;

	public BitMatrix getResult() {
		return result;
	}

	public void setResult(BitMatrix result) {
		this.result = result;
	}
}
