package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts, for one transaction, the passes through the loop methods the loop-report interceptor watches
 * (one count per class and method).
 */
public class LoopReporter {
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public synchronized void report(String className, String methodName) {
        String key = className + '.' + methodName;
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }
}
