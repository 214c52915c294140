/*
 * Stores Tile references in an array addressed by position within an IndexRange, so the range
 * minimum maps to slot 0 and the maximum to the last slot. Every accessor subtracts the minimum;
 * findEntry also falls back to a nearby filled slot.
 */
package com.fenterex;

import com.decoder.StringDecoder;

import java.util.Formatter;

class OffsetArray {

  private final Tile[] entries;
  private final IndexRange range;

  /**
   * Keeps its own IndexRange built from the argument; size is max − min + 1, e.g. range 10..14
   * gives five slots.
   */
  OffsetArray(IndexRange range) {
    this.range = new IndexRange(range);
    int cnt = range.getMax() - range.getMin() + 1;
    entries = new Tile[cnt];
  }

  final Tile findEntry(int index) {
    Tile matching = this.entries[index - range.getMin()];
    if ( matching != null ) return matching;

    // Searches outward up to four slots, checking below before above at each distance; with min 10
    // and index 12 empty it tries slots 1, 3, 0, 4, 5, 6, returning null if all are empty.
    for ( int i = 1; i < 5; i++ ) {
      int lower = (index - range.getMin()) - i;
      if ( lower >= 0 ) {
        final Tile value = this.entries[lower];
        if ( value != null ) return value;
      }
      int upper = (index - range.getMin()) + i;
      if ( upper < entries.length ) {
        final Tile value = this.entries[upper];
        if ( value != null ) return value;
      }
    }
    return null;
  }

  final Tile getEntry(int index) {
    return this.entries[index - range.getMin()];
  }

  final void setEntry(int index, Tile tile) {
    this.entries[index - range.getMin()] = tile;
  }

  @Override
  public String toString() {
    final Formatter buffer = new Formatter();

    int i = 0;
    for (Tile entry : entries) {
      if (entry == null) {
        buffer.format(StringDecoder.decode(new byte[]{},new byte[]{}), i++);
      } else {
        buffer.format(StringDecoder.decode(new byte[]{},new byte[]{}), i++, entry.getIndex(), entry.getTotal());
      }
    }

    final String result = buffer.toString();
    buffer.close();

    return result;
  }

  final Tile[] getEntries() {
    return entries;
  }

  final int toIndex(int indexType) {
    return indexType - range.getMin();
  }

  final IndexRange getRange() {
    return range;
  }
}
