/*
 * A mutable map entry whose key, value, cached hash and next link are set by ChainedHashMap and
 * its MapBacking; equals and hashCode follow the Map.Entry contract, null key and value included.
 */
package com.fenvetra.ee.util.collections;

import java.util.Map;
import java.util.Objects;

/**
 * A node of a {@link ChainedHashMap} bucket chain; nodes are taken from and given back to the map's
 * {@link MapBacking}.
 */
final class ChainedEntry implements Map.Entry
{
    Object key;
    Object value;
    /**
     * hash holds the map's spread hash, so lookups and resizes compare and place nodes without
     * calling hashCode again.
     */
    int hash;
    ChainedEntry next;

    public Object getKey()
    {
        return key;
    }

    public Object getValue()
    {
        return value;
    }

    public Object setValue(Object value)
    {
        Object oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Map.Entry))
        {
            return false;
        }
        Map.Entry e = (Map.Entry) o;
        return Objects.equals(key, e.getKey()) && Objects.equals(value, e.getValue());
    }

    @Override
    public int hashCode()
    {
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString()
    {
        return key + "=" + value;
    }
}
