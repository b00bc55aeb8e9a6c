package com.fenvetra.ee.agent.util;

/** Matches the values the given set does not hold. */
class IndexingAdapter implements LongMatcher {
    final LongSequence context;
    final LongSet set;

    IndexingAdapter(LongSequence context, LongSet set) {
        this.context = context;
        this.set = set;
    }

    @Override
    public boolean matches(long value) {
        return !set.containsKey(value);
    }
}
