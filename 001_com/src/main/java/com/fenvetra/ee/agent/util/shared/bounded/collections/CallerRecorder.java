package com.fenvetra.ee.agent.util.shared.bounded.collections;

/**
 * Records where a bounded collection was created.
 */
public interface CallerRecorder {
    void recordCaller(BoundsHandle bounds);
}
