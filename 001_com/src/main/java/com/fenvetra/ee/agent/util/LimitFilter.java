package com.fenvetra.ee.agent.util;

class LimitFilter implements IntPredicate {
    final Limiter limit;
    final IntCollection host;

    LimitFilter(IntCollection host, Limiter limit) {
        this.host = host;
        this.limit = limit;
    }

    public boolean accepts(int value) {
        return this.limit.accepts(value);
    }
}
