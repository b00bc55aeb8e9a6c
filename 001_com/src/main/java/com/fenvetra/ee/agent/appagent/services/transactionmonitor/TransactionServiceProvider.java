package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Gives the {@link TransactionService} backed by the transaction monitor's thread state.
 */
public class TransactionServiceProvider {

    private static final TransactionService service = new TransactionService() {
        // the context of the entry point the thread is in (beginTransaction sets it as the child handler)
        public TransactionContext getCurrentHandle() {
            TransactionMonitorHandle handle = TransactionMonitorService8.getContext().getHandle();
            TransactionContext entry = handle.getChildHandler();
            return entry != null ? entry : handle.getRootHandler();
        }

        public TransactionContext getCurrentTransaction() {
            return TransactionMonitorService8.getContext().getCurrentTransaction();
        }
    };

    public static TransactionService getTransactionService() {
        return service;
    }
}
