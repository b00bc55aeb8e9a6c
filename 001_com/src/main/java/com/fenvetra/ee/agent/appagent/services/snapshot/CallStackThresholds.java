package com.fenvetra.ee.agent.appagent.services.snapshot;

/*
 * Limits of a sample window above which call stacks are captured: the average duration of the
 * sampled calls and their number of errors.
 */
public class CallStackThresholds
{
  private final int averageThreshold;
  private final int errorThreshold;

  public CallStackThresholds(int averageThreshold, int errorThreshold)
  {
    this.averageThreshold = averageThreshold;
    this.errorThreshold = errorThreshold;
  }

  public int getAverageThreshold() {
    return this.averageThreshold;
  }

  public int getErrorThreshold() {
    return this.errorThreshold;
  }
}
