/*
 * Stores per-match-point call statistics and exposes the stored definitions as a map keyed by
 * string.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Map;

public abstract interface TransactionDefinitionStore
{
  /**
   * Records one match point with its count and its total, maximum and minimum times in
   * milliseconds.
   */
  public abstract void registerMatchPoint(String toComponentId, String exitName, String entryPoint, int count, int timeTakenInMillis, int maxTimeInMillis, int minTimeInMillis, String detailString);

  public abstract Map<String, TopSummaryStatsProvider> getDefinitions();
}
