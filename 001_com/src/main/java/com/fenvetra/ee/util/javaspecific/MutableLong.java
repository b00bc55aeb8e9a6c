/*
 * Single volatile long exposed through TimingSnapshot. All getters except getStartTime change the
 * value, and their ++ and -- steps are not atomic across threads.
 */
package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.util.spi.TimingSnapshot;

public class MutableLong
  implements TimingSnapshot
{
  private volatile long value;
  public static long minValue = Long.MIN_VALUE;

  public MutableLong(long value) {
    this.value = value;
  }

  public MutableLong() {
    this.value = 0L;
  }

  public long getStartTime() {
    return this.value;
  }

  public void setStartTime(long startTime) {
    this.value = startTime;
  }

  /**
   * Returns the value and then adds one: from 5 it returns 5 and leaves 6. getMaxTime from 5
   * returns 6.
   */
  public long getMinTime() {
    return this.value++;
  }

  public long getMaxTime() {
    return this.value += 1L;
  }

  /**
   * Mirrors the pair above for subtraction: from 5, getTotalTime returns 5 and leaves 4, and
   * getCount returns 4.
   */
  public long getTotalTime() {
    return this.value--;
  }

  public long getCount() {
    return this.value -= 1L;
  }

  public String toString()
  {
    return Long.toString(this.value); } 
}
