package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;

/**
 * Base of the reported errors: the state every error carries (its id once resolved, -1 before,
 * whether it counts as an error, whether it is complete, how often it occurred).
 */
public abstract class DebugFlags implements TransactionInfo2 {
    public static int flag;

    protected final Object source;
    protected String url;
    private long startTime = -1L;
    private boolean error = true;
    private boolean complete;
    private int count = 1;

    protected DebugFlags(Object source) {
        this.source = source;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimit() {
        return 0;
    }

    public String getUrl() {
        return url;
    }
}
