/*
 * A mutable Map.Entry with a fixed key and a replaceable value; it serializes only when key and
 * value are both serializable.
 */
package com.fenvetra.ee.util.collections;

import java.io.Serializable;
import java.util.Map;

class KeyValueEntry implements Map.Entry, Serializable
{
    private static final long serialVersionUID = 1L;
    private final Object key;
    private Object value;

    KeyValueEntry(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    public Object getKey()
    {
        return key;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * Returns the value being replaced, as Map.Entry requires.
     */
    public Object setValue(Object value)
    {
        Object oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    @Override
    public boolean equals(Object o)
    {
        // Any Map.Entry implementation can compare equal, not only another KeyValueEntry.
        if (!(o instanceof Map.Entry))
        {
            return false;
        }
        Map.Entry e = (Map.Entry) o;
        return ObjectEquality.areEqualValues(key, e.getKey()) && ObjectEquality.areEqualValues(value, e.getValue());
    }

    @Override
    public int hashCode()
    {
        // The Map.Entry hash rule with null as 0, so it matches other entries for the same pair;
        // e.g. key "a" (97) with a null value gives 97.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString()
    {
        return key + "=" + value;
    }
}
