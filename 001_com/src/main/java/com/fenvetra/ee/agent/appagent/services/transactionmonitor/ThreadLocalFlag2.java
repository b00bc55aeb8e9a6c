/*
 * Holds a per-thread boolean: set and clear change only the calling thread's value, and isSet
 * reads it back.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ThreadLocalFlag2
{
  private final ThreadLocal<Boolean> flag = new ReentrancyFlag2(this);

  boolean isSet()
  {
    return ((Boolean)this.flag.get()).booleanValue();
  }

  void set()
  {
    this.flag.set(Boolean.valueOf(true));
  }

  void clear()
  {
    this.flag.set(Boolean.valueOf(false));
  }
}
