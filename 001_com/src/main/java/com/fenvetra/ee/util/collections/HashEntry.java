/*
 * Holds one bucket entry of ConcurrentReferenceHashMap, storing key and value either directly or
 * wrapped in weak or soft references registered with the map's queue, depending on the requested
 * ReferenceType. getKey and getValue unwrap those references, so either may return null once the
 * collector clears the referent.
 */
package com.fenvetra.ee.util.collections;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

final class HashEntry<K, V>
{
    final Object key;

    final int hash;

    /**
     * Volatile, so a value installed by setValue is visible to other threads reading without a
     * lock.
     */
    volatile Object value;

    final HashEntry<K, V> next;

    HashEntry(K key, int hash, HashEntry<K, V> next, V value, ConcurrentReferenceHashMap.ReferenceType keyType,
              ConcurrentReferenceHashMap.ReferenceType valueType, ReferenceQueue<Object> refQueue)
    {
        // hash and key are assigned first because wrapKey reads hash and wrapValue records the
        // already wrapped key in the value reference.
        this.hash = hash;
        this.next = next;
        this.key = wrapKey(key, keyType, refQueue);
        this.value = wrapValue(value, valueType, refQueue);
    }

    final Object wrapKey(K key, ConcurrentReferenceHashMap.ReferenceType keyType, ReferenceQueue<Object> refQueue)
    {
        if (keyType == ConcurrentReferenceHashMap.ReferenceType.WEAK)
        {
            // The reference keeps the hash, which stays readable after the key itself is cleared.
            return new WeakKeyRef(key, hash, refQueue);
        }
        else if (keyType == ConcurrentReferenceHashMap.ReferenceType.SOFT)
        {
            return new SoftKeyRef(key, hash, refQueue);
        }

        return key;
    }

    final Object wrapValue(V value, ConcurrentReferenceHashMap.ReferenceType valueType, ReferenceQueue<Object> refQueue)
    {
        if (valueType == ConcurrentReferenceHashMap.ReferenceType.WEAK)
        {
            return new WeakValueRef(value, key, hash, refQueue);
        }
        else if (valueType == ConcurrentReferenceHashMap.ReferenceType.SOFT)
        {
            return new SoftValueRef(value, key, hash, refQueue);
        }

        return value;
    }

    final K getKey()
    {
        if (key instanceof HashReference)
        {
            return (K) ((Reference) key).get();
        }

        return (K) key;
    }

    final V getValue()
    {
        return deref(value);
    }

    final V deref(Object ref)
    {
        if (ref instanceof HashReference)
        {
            return (V) ((Reference) ref).get();
        }

        return (V) ref;
    }

    final void setValue(V newValue, ConcurrentReferenceHashMap.ReferenceType valueType, ReferenceQueue<Object> refQueue)
    {
        value = wrapValue(newValue, valueType, refQueue);
    }

    /**
     * Arrays of a generic type cannot be created directly, so this builds a raw array and returns
     * it unchecked.
     */
    static final <K, V> HashEntry<K, V>[] newArray(int i)
    {
        return new HashEntry[i];
    }
}
