/*
 * Weak reference to a map key, cleared once the key is only weakly reachable; it keeps the entry's
 * hash, and keyReference returns this reference itself.
 */
package com.fenvetra.ee.util.collections;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class WeakKeyRef<K> extends WeakReference<K> implements HashReference
{
    final int hash;

    WeakKeyRef(K k, int hash, ReferenceQueue<Object> q)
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
