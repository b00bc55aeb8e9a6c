package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.reflect.MethodIdentifier;

/**
 * Where the stack trace collector counts the stacks it sees per method.
 */
public interface StackTraceRegistry {
    boolean isEnabled();

    StackTraceCounter getCounter(MethodIdentifier method);
}
