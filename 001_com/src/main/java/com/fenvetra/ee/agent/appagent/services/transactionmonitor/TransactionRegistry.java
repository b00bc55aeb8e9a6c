package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BusinessTransactionData;

/**
 * Gives the business transaction data of the current thread.
 */
public class TransactionRegistry {

    public static BusinessTransactionData current() {
        return new BusinessTransactionData(TransactionMonitorService8.getInstance().getHandle());
    }
}
