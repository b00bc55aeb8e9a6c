package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public abstract interface TimeListener
{
  public abstract void onTick(long paramLong);

  public abstract void onSample(long paramLong, int paramInt1, boolean paramBoolean);
}
