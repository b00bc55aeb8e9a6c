package com.fenvetra.ee.agent.util.shared.bounded.collections;

import com.fenvetra.ee.agent.util.BoundedArrayList;

/**
 * An array list that takes no element past its limit, with the default policy.
 */
public class BoundedList<E> extends BoundedArrayList<E> {
    private static final long serialVersionUID = 1L;

    public BoundedList(int limit) {
        super(limit, BoundedCollectionDefaults.DEFAULT_POLICY);
    }
}
