package com.fenvetra.ee.agent.util;

/** Called with each value of a long container. */
public interface LongVisitor {
    void visit(long value);
}
