/*
 * Extends SampleSet with lookups by transaction hash, long sets or matchers, plus flush.
 */
package com.fenvetra.ee.agent.util;

public interface RecordSink extends SampleSet {
    int slotFor(long txHash);
    int count(LongSet set);
    int countMatching(LongMatcher matcher);
    int indexOf(LongSet set);
    int indexOf(LongMatcher matcher);
    void flush();
}
