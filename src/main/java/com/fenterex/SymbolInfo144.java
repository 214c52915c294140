/*
 * Fixes ten blocks directly, indices 0 to 8 with 156 data codewords and index 9 with 155, instead
 * of dividing by the -1 passed up as rsBlockData.
 */
package com.fenterex;

final class SymbolInfo144 extends SymbolInfo {

	SymbolInfo144() {
		super(false, 1558, 620, 22, 22, 36, -1, 62);
	}

	@Override
	public int getInterleavedBlockCount() {
		return 10;
	}

	@Override
	public int getDataLengthForInterleavedBlock(int index) {
		return index > 8 ? 155 : 156;
	}

}
