package com.fenvetra.ee.util.memory;

/**
 * A memory calculator: measures objects up to a number of visited objects (the limit) and a reference depth (the
 * level), and tells its listeners about tracked measurements and measurements cut at the limit.
 */
public interface MemorySnapshot extends SizeEstimator {
    public void setLimit(int maxObjects);

    public void setLevel(int maxDepth);

    public void setTracked(boolean tracked);

    public void setErrorReporting(boolean errorReporting);

    public void setShutdownRequested(boolean shutdownRequested);

    public void addEventListener(MemoryEventListener listener);

    public void addStatsListener(MemoryStatsListener listener);
}
