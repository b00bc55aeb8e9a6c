package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * A business transaction as its parent and child transactions see it.
 */
public interface ITransactionContext
{
    boolean isSkipped();
}
