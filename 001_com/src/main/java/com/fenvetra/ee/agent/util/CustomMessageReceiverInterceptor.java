package com.fenvetra.ee.agent.util;

/** Matches the values the given container does not hold. */
class CustomMessageReceiverInterceptor implements IntPredicate {
    final IntCollection host;
    final IntFilter filter;

    CustomMessageReceiverInterceptor(IntCollection host, IntFilter filter) {
        this.host = host;
        this.filter = filter;
    }

    @Override
    public boolean test(int value) {
        return !filter.accepts(value);
    }
}
