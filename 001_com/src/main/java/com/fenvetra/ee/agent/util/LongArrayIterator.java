/*
 * Yields the first length longs of an array through one reused TimingSample, with count holding
 * the index and nanos the value; a length of zero ends at once.
 */
package com.fenvetra.ee.agent.util;

final class LongArrayIterator extends LookaheadIterator<TimingSample>
{
    private final TimingSample entry = new TimingSample();
    private final long[] values;
    private final int length;


    public LongArrayIterator(long[] values, int length)
    {
        entry.count = -1;
        this.length = length;
        this.values = values;
    }


    @Override
    protected TimingSample computeNext()
    {
        if (entry.count + 1 == this.length)
        {
            return endOfData();
        }

        entry.nanos = values[++entry.count];
        return entry;
    }
}
