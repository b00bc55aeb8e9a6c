package com.fenvetra.ee.agent.util.shared.bounded.collections;

import com.fenvetra.ee.agent.util.BoundedQueue;

/**
 * A concurrent queue that takes no element past its limit, with the default policy.
 */
public class BoundedConcurrentQueue<E> extends BoundedQueue<E> {
    private static final long serialVersionUID = 1L;

    public BoundedConcurrentQueue(int limit) {
        super(limit, BoundedCollectionDefaults.DEFAULT_POLICY, null, null);
    }
}
