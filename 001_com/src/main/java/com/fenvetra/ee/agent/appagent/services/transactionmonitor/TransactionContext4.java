package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Marks the exit-call interceptor a call node was started by; a node matches its source by identity only.
 */
public interface TransactionContext4
{
}
