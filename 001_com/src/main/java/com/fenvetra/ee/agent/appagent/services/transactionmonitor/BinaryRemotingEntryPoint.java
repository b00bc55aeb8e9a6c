/*
 * Abstract base for POJO entry points whose reported entry point type is always BINARY_REMOTING.
 * All other entry point behavior comes from AbstractPojoEntryPoint and subclasses.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public abstract class BinaryRemotingEntryPoint extends AbstractPojoEntryPoint
{
  /**
   * Static, so one flag is shared by every subclass.
   */
  public static boolean active;

  @Override
  public TransactionEntryPointType getEntryPointType()
  {
    return TransactionEntryPointType.BINARY_REMOTING;
  }
}
