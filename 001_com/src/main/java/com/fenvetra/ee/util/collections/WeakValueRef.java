/*
 * Weak reference to a map value, cleared once the value is only weakly reachable; it keeps the
 * entry's stored key and hash, and keyReference returns that key.
 */
package com.fenvetra.ee.util.collections;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class WeakValueRef<V> extends WeakReference<V> implements HashReference
{
    final Object key;
    final int hash;

    WeakValueRef(V v, Object key, int hash, ReferenceQueue<Object> q)
    {
        super(v, q);
        this.key = key;
        this.hash = hash;
    }

    public final int getHash()
    {
        return hash;
    }

    public final Object keyReference()
    {
        return key;
    }
}
