/*
 * Soft reference to a map value that also keeps the entry's stored key, which may itself be a key
 * reference, and its hash; keyReference returns that stored key.
 */
package com.fenvetra.ee.util.collections;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class SoftValueRef<V> extends SoftReference<V> implements HashReference
{
    final Object key;
    final int hash;

    SoftValueRef(V v, Object key, int hash, ReferenceQueue<Object> q)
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
