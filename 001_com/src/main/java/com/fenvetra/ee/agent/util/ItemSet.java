/*
 * Read and query operations over a set of TimingSnapshot items, with lookups by id, by SampleSet
 * and by LongMatcher, plus clear, copy and cursor access.
 */
package com.fenvetra.ee.agent.util;

import java.util.Iterator;

public interface ItemSet extends Iterable<TimingSnapshot> {

    Iterator<TimingSnapshot> iterator();

    boolean containsId(long id);

    int size();

    boolean isEmpty();

    int indexOf(SampleSet set);

    int lookup(LongMatcher item);

    <T extends Attachment> T attach(T item);

    void clear();

    RecordSink copy();

    SampleSet getCursor();
}
