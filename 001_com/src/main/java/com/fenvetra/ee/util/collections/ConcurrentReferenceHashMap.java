package com.fenvetra.ee.util.collections;

/**
 * How a {@link BoundedCache} holds its keys and values, and its options.
 */
public final class ConcurrentReferenceHashMap
{
    public static enum ReferenceType
    {
        STRONG,
        WEAK,
        SOFT
    }

    public static enum Option
    {
        IDENTITY_COMPARISONS
    }

    private ConcurrentReferenceHashMap()
    {
    }
}
