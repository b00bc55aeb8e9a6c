package com.fenvetra.ee.agent.util;

import java.util.Iterator;

/**
 * A set of timing samples.
 */
public interface SampleSet extends Iterable<TimingSample>
{
    Iterator<TimingSample> iterator();

    boolean containsKey(long nanos);

    int size();

    boolean isEmpty();

    long[] toLongArray();

    /**
     * @param empty an empty accumulator
     * @param <T> the accumulator type
     * @return the accumulated result
     */
    <T extends LongVisitor> T filterValues(T empty);

    /**
     * @param finder the finder to apply
     * @param <T> the finder type
     * @return the result
     */
    <T extends LongMatcher> T filterValues(T finder);
}
