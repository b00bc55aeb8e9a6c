package com.fenvetra.ee.agent.util.debug;

/**
 * A mutable long owned by one thread.
 */
public class LongHolder {
    public long value;
}
