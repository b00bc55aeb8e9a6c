package com.fenvetra.ee.agent.appagent.services;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread monitor for JVMs that can retransform classes: besides each thread's current event it keeps the types
 * (instrumented classes) that events were recorded for, so that they can be retransformed again; reset forgets
 * them.
 */
class RetransformingThreadMonitor extends BasicThreadMonitor {
    private final Set<String> recordedTypes = ConcurrentHashMap.newKeySet();

    public void recordEvent(String eventType, String eventName, int msCrossedThreshold) {
        super.recordEvent(eventType, eventName, msCrossedThreshold);
        if (eventType != null) recordedTypes.add(eventType);
    }

    Set<String> getRecordedTypes() {
        return recordedTypes;
    }

    public void reset() {
        super.reset();
        recordedTypes.clear();
    }
}
