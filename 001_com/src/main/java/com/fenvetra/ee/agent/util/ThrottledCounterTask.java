package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Starts a new period of a throttled counter: clears the count and tells the listener when the period went
 * past the limit.
 */
class ThrottledCounterTask implements RunnableTask
{
  private final ThrottledCounter counter;

  ThrottledCounterTask(ThrottledCounter counter)
  {
    this.counter = counter;
  }

  public void run()
  {
    int count = ThrottledCounter.counterOf(counter).getAndSet(0);
    ThrottleListener listener = ThrottledCounter.listenerOf(counter);
    if (listener != null && count > counter.getLimit())
    {
      listener.limitExceeded(count, counter.getLimit());
    }
  }
}
