package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;

import java.util.Map;

/**
 * Base of the kernels naming the business transaction performance counters; subclasses add the counters they report.
 */
public abstract class BaseKernel {
    /** The base kernel names no counters of its own. */
    public void populateCounters(Map<BTPerformanceCounterType, String> counters) {
    }
}
