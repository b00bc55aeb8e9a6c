/*
 * Declares the discovery operations that the transaction monitor calls. shouldDiscover and
 * resolveEndpoint take the same target, method id and TransactionMonitorBase, so a caller can pass
 * one context to both. The interface also covers name and rule checks, building a naming rule from
 * DiscoveryNamingConfig, and querying or clearing interceptor suspension.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.NameValuePair2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;

public abstract interface TransactionDiscoveryService
{
  public abstract boolean shouldDiscover(Toggleable target, int methodId, TransactionMonitorBase config);

  public abstract boolean isExcludedName(String name);

  public abstract boolean matchesRule(TransactionRuleDefinition definition);

  public abstract boolean isEnabled2();

  public abstract MonitoredTransaction createNamingRule(String name, DiscoveryNamingConfig config);

  public abstract NameValuePair2 resolveEndpoint(Toggleable target, int methodId, TransactionMonitorBase config);

  public abstract boolean isInterceptorSuspended();

  public abstract void resetSuspension();
}
