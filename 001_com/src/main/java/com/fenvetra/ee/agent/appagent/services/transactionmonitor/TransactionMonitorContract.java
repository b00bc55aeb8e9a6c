package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Takes a recorded call list right away, outside the queue, when the queue cannot hold it.
 */
public interface TransactionMonitorContract
{
    void submit(Object match, String rawSql);
}
