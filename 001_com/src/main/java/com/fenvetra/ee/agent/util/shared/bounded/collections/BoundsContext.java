package com.fenvetra.ee.agent.util.shared.bounded.collections;

/**
 * The action called when a collection with the CALL_ACTION_IF_BOUND_EXCEEDED policy refuses elements.
 */
public interface BoundsContext {
    void onBoundExceeded(BoundsHandle bounds, int refused);
}
