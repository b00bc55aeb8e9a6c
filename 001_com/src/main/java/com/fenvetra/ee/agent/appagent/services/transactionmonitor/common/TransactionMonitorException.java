package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 *	An unchecked exception used by the transaction monitor code.
 *
 */
public class TransactionMonitorException extends RuntimeException {
    public TransactionMonitorException(String message) {
        super(message);
    }

    TransactionMonitorException(String message, Exception ex) {
        super(message, ex);
    }
}
