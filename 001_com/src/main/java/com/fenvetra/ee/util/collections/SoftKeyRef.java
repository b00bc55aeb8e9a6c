/*
 * Soft reference to a map key that keeps the entry's hash, readable even after the collector
 * clears the key; keyReference returns this reference itself.
 */
package com.fenvetra.ee.util.collections;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class SoftKeyRef<K> extends SoftReference<K> implements HashReference
{
    final int hash;

    SoftKeyRef(K k, int hash, ReferenceQueue<Object> q)
    {
        super(k, q);
        this.hash = hash;
    }

    public final int getHash()
    {
        return hash;
    }

    public final Object keyReference()
    {
        return this;
    }
}
