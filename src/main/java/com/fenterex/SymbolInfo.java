/*
 * Keeps only the data capacity and the per-block data length from its constructor and derives the
 * block layout from them; subclasses override both methods for uneven layouts.
 */
package com.fenterex;

/**
 * Size figures of a Data Matrix symbol. Its data codewords are split into Reed-Solomon blocks of
 * {@code rsBlockData} codewords each.
 */
class SymbolInfo {

    private final int dataCapacity;
    private final int rsBlockData;

    SymbolInfo(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight,
              int dataRegions, int rsBlockData, int rsBlockError) {
        this.dataCapacity = dataCapacity;
        this.rsBlockData = rsBlockData;
    }

    /** The number of interleaved Reed-Solomon blocks. */
    public int getInterleavedBlockCount() {
        // Integer division: a capacity of 36 with blocks of 18 gives 2 blocks.
        return dataCapacity / rsBlockData;
    }

    /** The number of data codewords in the given block. */
    public int getDataLengthForInterleavedBlock(int block) {
        return rsBlockData;
    }
}
