package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.util.TimeUtil;

/**
 * The clock a transaction's times are read from: the time its snapshot starts and ends at, and the end time the
 * end-user monitoring reports for it (the request is still being served when its page is written: now).
 */
public class TransactionClock {
    static final TransactionClock INSTANCE = new TransactionClock();

    public long getCurrentTime() { return TimeUtil.getCurrentTimeMillis(); }

    /** Never before the transaction's start. */
    public long getEndTime(TransactionContext transaction) { return Math.max(transaction.getStartTime(), getCurrentTime()); }
}
