/*
 * Base for cache keys that carry their owning AbstractCache and define hashing and equality over a
 * wrapped key.
 */
package com.fenvetra.ee.agent.util;

abstract class KeyWrapper
{
    final AbstractCache owner;

    protected KeyWrapper(AbstractCache owner)
    {
        this.owner = owner;
    }

    abstract Object getKey();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object obj);
}
