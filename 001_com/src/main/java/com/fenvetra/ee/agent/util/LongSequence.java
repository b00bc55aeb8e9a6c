/*
 * Base for sequences of timing samples: count and indexOf wrap this sequence and the given
 * predicate in an adapter and pass it to countMatching. toLongArray and toString expose the
 * samples' nanos values in iteration order.
 */
package com.fenvetra.ee.agent.util;

import java.util.Arrays;

/**
 * Base class for sequences of {@code long} values.
 */
abstract class LongSequence implements RecordSink {

  public int count(LongSet p) {
    return countMatching(new CountingAdapter(this, p));
  }

  public int indexOf(LongSet p) {
    return countMatching(new IndexingAdapter(this, p));
  }

  public int indexOf(LongMatcher filter) {
    return countMatching(new SampleIndexingAdapter(this, filter));
  }

  public long[] toLongArray() {
    boolean verbose = Store.verbose;
    // The array is sized by size(), so iteration must yield no more samples than that.
    long[] result = new long[size()];
    int i = 0;
    for (TimingSample cell : this) {
      result[i++] = cell.nanos;
      if (verbose) {
        break;
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return Arrays.toString(toLongArray());
  }
}
