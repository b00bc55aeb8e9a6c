/*
 * Inverts the delegate: a value matches exactly when the delegate refuses it. The sequence passed
 * in is only stored.
 */
package com.fenvetra.ee.agent.util;

/** Matches the values the given matcher refuses. */
class SampleIndexingAdapter implements LongMatcher {
    final LongSequence context;
    final LongMatcher delegate;

    SampleIndexingAdapter(LongSequence context, LongMatcher delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public boolean matches(long value) {
        return !delegate.matches(value);
    }
}
