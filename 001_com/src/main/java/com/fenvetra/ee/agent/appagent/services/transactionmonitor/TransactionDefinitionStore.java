package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Map;

public abstract interface TransactionDefinitionStore
{
  public abstract void registerMatchPoint(String paramString1, String paramString2, String paramString3, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString4);

  public abstract Map<String, TopSummaryStatsProvider> getDefinitions();
}
