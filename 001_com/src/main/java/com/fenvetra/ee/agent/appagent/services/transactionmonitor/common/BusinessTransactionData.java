package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;

/**
 * The business transaction a thread works in, as the info points see it: the part of it that records calls.
 */
public class BusinessTransactionData {
    private final TransactionMonitorHandle handle;

    public BusinessTransactionData(TransactionMonitorHandle handle) {
        this.handle = handle;
    }

    /**
     * @return the transaction of the thread when it is collecting a snapshot, else null
     */
    public TransactionContext3 getCurrentComponent() {
        TransactionContext root = handle.getRootHandler();
        return root != null && root.isCollectingSnapshot() ? root : null;
    }

    /**
     * @return the transaction (or the child transaction) the thread is in, null when none
     */
    public TransactionContext3 getOrCreateComponent() {
        TransactionContext root = handle.getRootHandler();
        return root != null ? root : handle.getChildHandler();
    }
}
