package com.fenvetra.ee.agent.util.shared.bounded.collections;

/**
 * The bounds of one collection: its limit, policy and name.
 */
public interface BoundsHandle {
    Boundable getCollection();

    String getName();

    int getLimit();

    BoundsPolicy getPolicy();
}
