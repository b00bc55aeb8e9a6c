/*
 * Implements TraceCollector with a concurrent map from MethodIdentifier to StackTraceCounter,
 * filled lazily by getCounter and emptied by clear. getCounter does not consult the enabled flag,
 * and getTraces returns the live map.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.reflect.MethodIdentifier;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a stack trace counter per method while enabled; logs each method it starts to trace at debug level.
 */
class LoggingTraceCollector implements TraceCollector {
    private final Logger logger;
    private final ConcurrentHashMap<MethodIdentifier, StackTraceCounter> traces =
            new ConcurrentHashMap<MethodIdentifier, StackTraceCounter>();
    /**
     * Volatile so that a change made on one thread is seen by threads that call isEnabled.
     */
    private volatile boolean enabled;

    LoggingTraceCollector(Logger logger) {
        this.logger = logger;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public StackTraceCounter getCounter(MethodIdentifier method) {
        StackTraceCounter counter = traces.get(method);
        if (counter == null) {
            StackTraceCounter created = new StackTraceCounter();
            // If two threads race here, putIfAbsent keeps only the first counter; the loser adopts
            // it and skips the debug line, so each method is logged once.
            counter = traces.putIfAbsent(method, created);
            if (counter == null) {
                counter = created;
                if (logger.isDebugEnabled()) {
                    logger.debug(method);
                }
            }
        }
        return counter;
    }

    public Map<MethodIdentifier, StackTraceCounter> getTraces() {
        return traces;
    }

    public void clear() {
        traces.clear();
    }
}
