package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * The transactions of the current thread, as end-user monitoring sees them.
 */
public interface TransactionService {

    TransactionContext getCurrentHandle();

    TransactionContext getCurrentTransaction();
}
