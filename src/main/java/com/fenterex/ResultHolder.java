package com.fenterex;

public final class ResultHolder {
	private BitMatrix result;

	public BitMatrix getResult() {
		return result;
	}

	public void setResult(BitMatrix result) {
		this.result = result;
	}
}
