/*
 * Casts the execution context to TransactionNameProvider and returns its entry point name; a
 * context of another type throws ClassCastException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class TransactionNameResolver3 extends AbstractAgentConfig
{
  public String resolveName(Toggleable executionContext, Map<String, String> params)
  {
    return ((TransactionNameProvider)executionContext).getEntryPointName();
  }
}
