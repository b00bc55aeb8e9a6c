/*
 * Adapts an IntFilter to IntPredicate by passing each tested value to limit.accepts; the host
 * collection is only stored.
 */
package com.fenvetra.ee.agent.util;

class LimitFilter implements IntPredicate {
    final IntFilter limit;
    final IntCollection host;

    LimitFilter(IntCollection host, IntFilter limit) {
        this.host = host;
        this.limit = limit;
    }

    @Override
    public boolean test(int value) {
        return this.limit.accepts(value);
    }
}
