package com.fenvetra.ee.agent.util;

/** Called with each key and value of a long-to-long map. */
public interface Attachment {
    void visit(long key, long value);
}
