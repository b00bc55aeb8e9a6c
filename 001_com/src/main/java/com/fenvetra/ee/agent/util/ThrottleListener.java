package com.fenvetra.ee.agent.util;

/**
 * Told when a throttled counter went past its limit in a period.
 */
public interface ThrottleListener
{
  void limitExceeded(int count, int limit);
}
