/*
 * Extends ItemSet with range and prefix sums over long keys, lookup by key, index and count
 * queries, and value-based equality.
 */
package com.fenvetra.ee.agent.util;

public interface LongCollection extends ItemSet {

  public long rangeSum(long key1, long key2);

  public long prefixSum(long key);

  public int indexOf(ItemSet counter);

  public int countAll(Iterable<? extends TimingSnapshot> image);

  long lookup(long key);

  boolean equals(Object o);

  int hashCode();
}
