/*
 * Adds only constructors to BoundedMap2; limit, name, description and, in the second form, the
 * policy go straight to the superclass.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;

/**
 * A bounded concurrent map, named for its warnings.
 */
public class NamedCounterMap<K, V> extends BoundedMap2<K, V> {
    private static final long serialVersionUID = 1L;

    public NamedCounterMap(int limit, String name, String description) {
        super(limit, name, description);
    }

    public NamedCounterMap(int limit, BoundsPolicy policy, String name, String description) {
        super(limit, policy, name, description);
    }
}
