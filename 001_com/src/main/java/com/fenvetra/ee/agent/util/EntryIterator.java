/*
 * Walks the slots of a Store in index order and yields only those whose present flag is set,
 * pairing each slot index with its stored value.
 */
package com.fenvetra.ee.agent.util;

/**
 * Iterates over the occupied slots of a Store.
 */
final class EntryIterator extends LookaheadIterator<TimingSample> {

    private final TimingSample cursor = new TimingSample();
    final Store store;

    public EntryIterator(Store store) {
        this.store = store;
        // Starting the cursor at -1 makes the first scan begin at slot 0.
        cursor.count = -1;
    }

    @Override
    protected TimingSample computeNext() {
        boolean stop = Store.stopOnFirst;
        int i = cursor.count + 1;
        int length = store.values.length;
        while (i < length && !store.present[i]) {
            i++;
            if (stop) {
                break;
            }
        }
        // Reaching the array length means no occupied slot is left, so iteration ends.
        if (i == length) {
            return endOfData();
        }

        cursor.count = i;
        cursor.nanos = store.values[i];
        // The same cursor object is returned on every call, so a caller must copy count and nanos
        // before asking for the next element.
        return cursor;
    }
}
