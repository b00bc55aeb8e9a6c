/*
 * Wraps a cache key with the time it was created; equality and hash come from the wrapped key
 * alone, so a fresh wrapper finds the stored one.
 */
package com.fenvetra.ee.util.collections;

class ExpiringKey
{
    long timestamp;
    Object key;
    final ExpiringCache cache;

    ExpiringKey(ExpiringCache cache, Object key)
    {
        this.cache = cache;
        this.key = key;
        timestamp = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExpiringKey that = (ExpiringKey) o;

        if (key != null ? !key.equals(that.key) : that.key != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // A null wrapped key makes this throw NullPointerException.
        return key.hashCode();
    }
}
