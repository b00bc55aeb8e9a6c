package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.spi.Counter;

/**
 * The two thresholds of a request counter: the first is read live from its counter.
 */
public class ThresholdPair
{
    private final Counter first;
    private final int second;

    public ThresholdPair(Counter first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first.getValue();
    }

    public int getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return getFirst() + "/" + second;
    }
}
