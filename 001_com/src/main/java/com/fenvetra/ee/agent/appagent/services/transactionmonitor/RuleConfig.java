package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;

/**
 * The transaction settings an asynchronous hand-off rule gives both of its interceptors: the name and priority
 * of the transaction, whether it is tracked on several threads, and whether it requires a continuation.
 */
public class RuleConfig implements ContextHolder {
    private String transactionName;
    private int priority;
    private boolean multiTracking;
    private boolean requireContinuation;

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isMultiTracking() {
        return multiTracking;
    }

    public void setMultiTracking(boolean multiTracking) {
        this.multiTracking = multiTracking;
    }

    public boolean isRequireContinuation() {
        return requireContinuation;
    }

    public void setRequireContinuation(boolean requireContinuation) {
        this.requireContinuation = requireContinuation;
    }
}
