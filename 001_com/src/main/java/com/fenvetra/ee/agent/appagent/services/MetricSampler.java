package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.util.javaspecific.ConcurrentKeySet;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import org.apache.log4j.Logger;

/**
 * Periodic task of the metric registry: has the classes holding metrics watched, so that their counters
 * are dropped when the classes go away.
 */
class MetricSampler implements RunnableTask {
    private static final Logger logger = Logger.getLogger(MetricSampler.class);
    private final TrackedConcurrentMap<String, ConcurrentKeySet<Integer>> counters;
    private final MetricRegistry registry;

    MetricSampler(TrackedConcurrentMap<String, ConcurrentKeySet<Integer>> counters, MetricRegistry registry) {
        this.counters = counters;
        this.registry = registry;
    }

    public void run() {
        if (counters.isEmpty()) return;
        try {
            registry.registerListener(counters);
        } catch (ReportingException e) {
            e.logAndReport(logger, "");
        }
    }
}
