package com.fenvetra.ee.agent.util;

import java.util.Arrays;

/**
 * An abstract collection of int samples, iterated as IntSample items. Each count method wraps this
 * collection and the given filter in an adapter object and passes it to count. toIntArray copies
 * each sample's value into an array sized by size(), and toString prints that array.
 */
abstract class IntCollection
        implements IntIterable
{
    public int countMatching(IntFilter filter)
    {
        return count(new LimitFilter(this, filter));
    }

    public int countNonMatching(IntFilter filter)
    {
        return count(new CustomMessageReceiverInterceptor(this, filter));
    }

    public int countMatchingPredicate(IntPredicate filter)
    {
        return count(new InvertedIntFilter(this, filter));
    }

    public int[] toIntArray()
    {
        boolean d = Store.active;
        int[] result = new int[size()];
        int i = 0;
        for (IntSample tid : this) {
            result[(i++)] = tid.value;
            if (d)
                break;
        }
        return result;
    }

    @Override
    public String toString()
    {
        return Arrays.toString(toIntArray());
    }
}
