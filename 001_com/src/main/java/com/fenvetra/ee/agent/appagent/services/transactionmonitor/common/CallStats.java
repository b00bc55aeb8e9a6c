/*
 * Running totals of elapsed time and call count; add adds to both, and the no-argument constructor
 * starts them at zero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class CallStats {
    private long totalTime;
    private int count;

    public CallStats(long _totalTime, int _count) {
        totalTime = _totalTime;
        count = _count;
    }

    public CallStats() {
        totalTime = 0;
        count = 0;
    }

    public void add(long _totalTime, int _count) {
        totalTime += _totalTime;
        count += _count;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getCount() {
        return count;
    }
}
