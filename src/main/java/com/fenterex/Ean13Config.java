package com.fenterex;

final class Ean13Config extends EanConfig {

	Ean13Config() {
		super(false, 1558, 620, 22, 22, 36, -1, 62);
	}

	@Override
	public int getSpacing() {
		return 10;
	}

	@Override
	public int getPatternFor(int digit) {
		return digit > 8 ? 155 : 156;
	}

}
