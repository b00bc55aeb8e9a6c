package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;

/**
 * Describes a transaction in the text that goes with the errors it hands on to the transaction that called it.
 */
public final class ContextSerializer {
    private ContextSerializer() {
    }

    /**
     * @return the name of the transaction, or "" if it has none
     */
    public static String serialize(TransactionContext context) {
        String name = context.getName();
        return name != null ? name : "";
    }
}
