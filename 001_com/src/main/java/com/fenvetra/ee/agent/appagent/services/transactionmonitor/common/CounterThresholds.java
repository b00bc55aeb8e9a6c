/*
 * Holds five private integer limits for slow, stall, abandoned, error and throwable requests.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class CounterThresholds
{
  private int slowLimit;
  private int stallLimit;
  private int abandonedLimit;
  private int errorLimit;
  private int throwableLimit;
}
