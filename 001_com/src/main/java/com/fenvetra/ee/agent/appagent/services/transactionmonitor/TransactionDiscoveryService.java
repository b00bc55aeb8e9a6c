package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.NameValuePair2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;

public abstract interface TransactionDiscoveryService
{
  public abstract boolean shouldDiscover(Toggleable paramToggleable, int paramInt, TransactionMonitorBase paramTransactionMonitorBase);

  public abstract boolean isExcludedName(String paramString);

  public abstract boolean matchesRule(TransactionRuleDefinition paramTransactionRuleDefinition);

  public abstract boolean isEnabled2();

  public abstract MonitoredTransaction createNamingRule(String paramString, DiscoveryNamingConfig paramDiscoveryNamingConfig);

  public abstract NameValuePair2 resolveEndpoint(Toggleable paramToggleable, int paramInt, TransactionMonitorBase paramTransactionMonitorBase);

  public abstract boolean isInterceptorSuspended();

  public abstract void resetSuspension();
}
