/*
 * Holds a ThrottledCounter with a fixed limit of 1000, scheduled on the given SliceProvider with a
 * 60000 ms delay when the holder is built. The other methods pass limit checks and the counter
 * itself straight through.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.util.ThrottledCounter;
import com.fenvetra.ee.util.spi.SliceProvider;

public class ThrottledCounterHolder
{
    private static final int SCHEDULE_DELAY_MS = 60000;
    private static final int LIMIT = 1000;
    private final ThrottledCounter throttle;

    public ThrottledCounterHolder(SliceProvider slicer)
    {
        throttle = new ThrottledCounter(LIMIT);
        throttle.schedule(slicer, SCHEDULE_DELAY_MS);
    }

    public boolean isUnderLimit()
    {
        return throttle.isUnderLimit();
    }

    public int getLimit()
    {
        return throttle.getLimit();
    }

    public ThrottledCounter getThrottle()
    {
        return throttle;
    }

}
