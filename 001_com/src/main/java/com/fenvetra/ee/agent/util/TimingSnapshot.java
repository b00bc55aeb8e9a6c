/*
 * Mutable holder for a sample count with total and maximum nanoseconds; toString prints count,
 * total and maximum, each after its own label.
 */
package com.fenvetra.ee.agent.util;

public final class TimingSnapshot {
  public int count;
  public long totalNanos;
  public long maxNanos;

  @Override
  public String toString() {
    return strings[2] + count + strings[1] + totalNanos + strings[0] + maxNanos + "";
  }

  private static final String[] strings = {
      "".intern(),
      "".intern(),
      "".intern(),
  };

}
