package com.fenvetra.ee.agent.util;

/** A test on long values; a container stops visiting at the first value it refuses. */
public interface LongMatcher {
    boolean matches(long value);
}
