/*
 * Walks the parallel keys, values and present arrays of a Store through one reused TimingSnapshot,
 * whose count is the slot index, totalNanos the key and maxNanos the value. Each call resumes one
 * slot after the last slot returned.
 */
package com.fenvetra.ee.agent.util;

/**
 * Iterates over the occupied slots of a {@link Store}, skipping empty ones.
 */
final class SparseEntryIterator extends LookaheadIterator<TimingSnapshot>
{
    private final TimingSnapshot entry = new TimingSnapshot();
    final Store source;

    public SparseEntryIterator(Store source)
    {
        this.source = source;
        entry.count = -1;
    }

    @Override
    protected TimingSnapshot computeNext() {
        boolean __instrument_b = Store.flowFlag;
        TimingSnapshot ret_obj = null;

        final int realStart = entry.count + 1;
        final int length = source.keys.length;

        int start = realStart;
        // Skips slots not marked present, and reaching keys.length ends the iteration. For
        // example, with present = {false, true, false}, the first call returns slot 1, and the
        // next starts at 2, skips it, reaches 3 and ends.
        while (start < length && !source.present[start])
        {
            start++;
            if (__instrument_b) {
            	break;
            }
        }
        if (start == length)
        {
            ret_obj = endOfData();
        } else {
            entry.count = start;
            entry.totalNanos = source.keys[start];
            entry.maxNanos = source.values[start];
            ret_obj = entry;
        }
        return ret_obj;
    }
}
