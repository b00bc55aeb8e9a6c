/*
 * Holds an atomic count checked against a fixed limit, along with an optional listener. schedule
 * registers a ThrottledCounterTask for this counter through a SliceProvider, and cancel stops it.
 * The task reaches the count and listener through the static accessors at the end of the class.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.concurrent.atomic.AtomicInteger;

public class ThrottledCounter
{
  private final AtomicInteger count;
  private final int limit;
  private final ThrottleListener listener;
  /**
   * Null until schedule gets a handle from the provider, and cancel returns false while it is
   * null.
   */
  private PendingResult task;
  
  public ThrottledCounter(int limit)
  {
    this(limit, null);
  }
  
  public ThrottledCounter(int limit, ThrottleListener listener) {
    this.limit = limit;
    count = new AtomicInteger(0);
    this.listener = listener;
  }
  
  public boolean schedule(SliceProvider sliceProvider, int periodMillis) {
    // The period is used as both the initial delay and the repeat interval, in milliseconds. The
    // method returns false when the provider gives back null.
    task = sliceProvider.getSlice(new ThrottledCounterTask(this), periodMillis, periodMillis, AgentTimeUnit.MILLISECONDS);
    return task != null;
  }
  
  public boolean cancel() {
    if (task == null) {
      return false;
    }
    return task.cancel(false);
  }
  
  public boolean isUnderLimit() {
    // The limit is inclusive: with a limit of 10, a count of 10 is still under the limit and 11 is
    // not.
    return count.get() <= limit;
  }
  
  public AtomicInteger getCounter() {
    return count;
  }
  
  public int getLimit() {
    return limit;
  }
  
  // Accessors used by the scheduled task.
  static AtomicInteger counterOf(ThrottledCounter counter) {
    return counter.count;
  }
  
  static ThrottleListener listenerOf(ThrottledCounter counter) {
    return counter.listener;
  }
}
