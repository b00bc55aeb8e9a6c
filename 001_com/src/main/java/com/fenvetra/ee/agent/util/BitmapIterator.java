/*
 * Walks a Store's slots in index order, yielding only those whose present flag is set, as a
 * TimingSample carrying the slot index in count and the stored value in nanos.
 */
package com.fenvetra.ee.agent.util;

final class BitmapIterator extends LookaheadIterator<TimingSample> {

  /**
   * The same sample is returned on every step, so callers must copy its fields before advancing.
   */
  private final TimingSample current = new TimingSample();
  final Store owner;

  public BitmapIterator(Store owner) {
    this.owner = owner;
    // Set to -1 so the first scan begins at index 0.
    current.count = -1;
  }

  @Override
  protected TimingSample computeNext() {
    boolean verbose = Store.verbose;
    int index = current.count + 1;
    final int ln = owner.keys.length;
    while (index < ln) {
      if (owner.present[index]) {
        break;
      }
      index++;
      if (verbose) {
        break;
      }
    }
    if (index == ln) {
      return endOfData();
    }
    current.count = index;
    current.nanos = owner.values[index];
    return current;
  }
}
