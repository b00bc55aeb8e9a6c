package com.fenvetra.ee.agent.appagent.boot.transactionmonitor;

/**
 * The agent's transaction monitor as the boot class path code sees it.
 */
public interface INonBootTransactionMonitor {
    IBootTransactionContext getBootCurrentTransaction();
}
