package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Gives the {@link TransactionService} backed by the transaction monitor's thread state.
 */
public class TransactionServiceProvider {

    private static final TransactionService service = new TransactionService() {
        public TransactionContext getCurrentHandle() {
            return TransactionMonitorService8.getContext().getCurrentContext();
        }

        public TransactionContext getCurrentTransaction() {
            return TransactionMonitorService8.getContext().getCurrentTransaction();
        }
    };

    public static TransactionService getTransactionService() {
        return service;
    }
}
