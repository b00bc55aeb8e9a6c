package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Marks the exit-call interceptor that owns a call node; call nodes compare it by identity.
 */
public interface TransactionContext4
{
}
