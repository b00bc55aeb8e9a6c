package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;

/**
 * The tracking policy attached to a transaction that goes on asynchronously: the transaction and the rule set the
 * agent's tracker settings give it, if any.
 */
public class TransactionTracker {
    private final TransactionContext transaction;
    private final TrackerSettings ruleSet;

    public TransactionTracker(TransactionContext transaction, TrackerSettings ruleSet) {
        this.transaction = transaction;
        this.ruleSet = ruleSet;
    }

    public boolean hasRuleSet() {
        return ruleSet != null;
    }

    public TrackerSettings getRuleSet() {
        return ruleSet;
    }
}
