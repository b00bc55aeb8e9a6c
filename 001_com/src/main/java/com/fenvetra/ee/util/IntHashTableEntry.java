/*
 * Holds one mapping of a chained hash table: the cached hash, the int key, the value and the next
 * entry in the same bucket.
 */
package com.fenvetra.ee.util;

/**
 * A bucket chain node of IntHashTable.
 */
class IntHashTableEntry {
    int hash;
    int key;
    Object value;
    IntHashTableEntry next;

    IntHashTableEntry(int hash, int key, Object value, IntHashTableEntry next) {
        this.hash = hash;
        this.key = key;
        this.value = value;
        this.next = next;
    }
}
