/*
 * Cache key wrapper that holds its key strongly and delegates hashing and equality to it.
 */
package com.fenvetra.ee.agent.util;

class ObjectKey extends KeyWrapper
{
    private final Object key;

    ObjectKey(DefaultCache owner, Object key)
    {
        super(owner);
        this.key = key;
    }

    @Override
    Object getKey()
    {
        return key;
    }

    @Override
    public int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two wrappers are equal when they are the same object, share the same key reference
        // (which covers two null keys), or have keys that are equal by equals. Other KeyWrapper
        // types never compare equal.
        boolean result = this == obj;

        if (!result && obj instanceof ObjectKey)
        {
            ObjectKey wrapper = (ObjectKey) obj;
            result = key == wrapper.key;

            if (!result && key != null)
            {
                result = key.equals(wrapper.key);
            }
        }

        return result;
    }
}
