/*
 * Callbacks for timed events: a plain tick at a time, and a sample that carries an int value and a
 * flag.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public abstract interface TimeListener
{
  public abstract void onTick(long time);

  public abstract void onSample(long time, int value, boolean flag);
}
