package com.fenvetra.ee.agent.util.shared.bounded.collections;

/**
 * The policy of a bounded collection that is given none. Callers name it in several ways.
 */
public final class BoundedCollectionDefaults {
    public static final BoundsPolicy DEFAULT_POLICY = BoundsPolicy.CALL_ACTION_IF_BOUND_EXCEEDED;
    public static final BoundsPolicy DEFAULT = DEFAULT_POLICY;
    public static final BoundsPolicy DEFAULT_BOUNDS = DEFAULT_POLICY;
    public static final BoundsPolicy DEFAULT_CONFIG = DEFAULT_POLICY;
    public static final BoundsPolicy REFERENCE_TYPE = DEFAULT_POLICY;
    public static final BoundsPolicy E = DEFAULT_POLICY;

    private BoundedCollectionDefaults() {
    }
}
