package com.fenvetra.ee.util.collections;

/**
 * A weak or soft key or value reference that keeps the hash of its entry and the key reference
 * that identifies the entry once the reference is queued.
 */
interface HashReference
{
    int getHash();

    Object keyReference();
}
