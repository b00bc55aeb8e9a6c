/*
 * A timed, identified view of a request entry: start and end times, a Long id, a flag, and a
 * setter that binds it to an EUMRequestContext.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

public abstract interface EUMTimedContext
{
  public abstract boolean isFlagged();

  public abstract long getStartTime();

  public abstract void setEntry(EUMRequestContext context);

  public abstract long getEndTime();

  public abstract Long getId();
}
