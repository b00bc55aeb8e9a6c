/*
 * Matches a value when the given LongSet holds it; the context sequence is kept, but matches never
 * reads it.
 */
package com.fenvetra.ee.agent.util;

/** Matches the values the given set holds. */
class CountingAdapter implements LongMatcher {
    final LongSequence context;
    final LongSet set;

    CountingAdapter(LongSequence context, LongSet set) {
        this.context = context;
        this.set = set;
    }

    @Override
    public boolean matches(long value) {
        return set.containsKey(value);
    }
}
