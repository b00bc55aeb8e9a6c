package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;

/**
 * Names the leaf of the current transaction: the call the thread is in now.
 */
public class TransactionNamer {

    public String getSuffixName() {
        TransactionContext context = TransactionMonitorService8.getInstance().getCurrentContext();
        CallNode call = context == null ? null : context.getCurrentCall();
        return call == null ? null : call.getName();
    }
}
