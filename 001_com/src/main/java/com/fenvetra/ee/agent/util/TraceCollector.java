package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.reflect.MethodIdentifier;

import java.util.Map;

/**
 * A stack trace registry that can be switched on and off, and read and emptied by the reporter.
 */
interface TraceCollector extends StackTraceRegistry {
    void setEnabled(boolean enabled);

    Map<MethodIdentifier, StackTraceCounter> getTraces();

    void clear();
}
