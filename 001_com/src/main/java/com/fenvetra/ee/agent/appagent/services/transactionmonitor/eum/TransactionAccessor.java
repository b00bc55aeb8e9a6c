/*
 * Adapts a TransactionContext to EUMTimedContext, passing each method straight to the wrapped
 * transaction. isFlagged reports whether the transaction is async, and the end time comes from the
 * transaction's end-time provider. setEntry stores the EUM request context on the transaction.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.TransactionMetrics2;

class TransactionAccessor implements EUMTimedContext {

    private final TransactionContext transaction;

    public TransactionAccessor(TransactionContext transaction){
        this.transaction = transaction;
    }

    @Override
    public boolean isFlagged() {
        return transaction.isAsync();
    }

    @Override
    public long getStartTime() {
        return transaction.getStartTime();
    }

    @Override
    public void setEntry(EUMRequestContext rc) {
        transaction.setEumContext(rc);
    }

    @Override
    public long getEndTime() {
        return transaction.getEndTimeProvider().getEndTime(transaction);
    }

    /**
     * Returns null when calls-per-minute is zero or negative; otherwise it returns the advanced
     * average size, cast to long.
     */
    @Override
    public Long getId() {
        TransactionMetrics2 metrics2 = transaction.getTransaction().getMetrics();
        if (metrics2.getCallsPerMinCount() <= 0) return null;
        return (long) metrics2.getAdvancedAverageSize();
    }
}
