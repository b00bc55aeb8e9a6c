/*
 * Walks the first length ints of an array, reusing one mutable IntSample whose count is the
 * current index and whose value is the element, so callers must copy it before advancing.
 */
package com.fenvetra.ee.agent.util;

final class IntArrayIterator extends LookaheadIterator<IntSample>
{
    private final IntSample entry = new IntSample();
    private final int[] values;
    private final int length;


    public IntArrayIterator(int[] values, int length)
    {
        entry.count = -1;
        this.length = length;
        this.values = values;
    }


    @Override
    protected IntSample computeNext()
    {
        if (entry.count + 1 == this.length)
        {
            return endOfData();
        }

        entry.value = values[++entry.count];
        return entry;
    }
}
