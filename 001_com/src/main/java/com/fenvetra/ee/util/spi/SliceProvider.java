/*
 * Declares time-window queries that run a task over a start-to-end range, or from a start onward,
 * at an AgentTimeUnit granularity. Each query returns a PendingResult, and the snapshot variant
 * takes a ValueCallable instead of a RunnableTask. Start and stop are declared alongside the
 * queries.
 */
package com.fenvetra.ee.util.spi;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.ValueCallable;

public interface SliceProvider {
    public PendingResult getSlice(RunnableTask task, long start, long end, AgentTimeUnit granularity);

    public PendingResult getRollup(RunnableTask task, long start, long end, AgentTimeUnit granularity);

    public PendingResult getSliceSince(RunnableTask task, long start, AgentTimeUnit granularity);

    public PendingResult getSnapshotSince(ValueCallable task, long start, AgentTimeUnit granularity);

    public void start();

    public void stop();

}
