/*
 * A POJO transaction handler that reports DOTNET_REMOTING as both its entry point type and its
 * business transaction type, passing the agent context straight to the superclass.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoTransactionHandler;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class FlushCommand extends PojoTransactionHandler
{
    public static int stateFlag;
  public FlushCommand (AgentContext2 ctx)
  {
    super (ctx);
  }

  public static int count;

  @Override
  protected TransactionEntryPointType getEntryPointType ()
  {
    return TransactionEntryPointType.DOTNET_REMOTING;
  }

  @Override
  protected BusinessTransactionType getBusinessTransactionType ()
  {
    return BusinessTransactionType.DOTNET_REMOTING;
  }
}
