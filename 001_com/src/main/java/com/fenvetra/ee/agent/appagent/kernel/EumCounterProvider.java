/*
 * Extends the base kernel's counter map with seven end-user-monitoring counter names, each keyed
 * by its counter type.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;

import java.util.Map;

public abstract class EumCounterProvider
extends BaseKernel {
    /**
     * Read by fixed index below; the index order does not follow the order of the put calls.
     */
    private static final String[] counterNames = new String[]{"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern()};

    @Override
    public void populateCounters(Map<BTPerformanceCounterType, String> counters) {
        // Base entries go in first, so for any of these seven keys the value set here replaces the
        // base one.
        super.populateCounters(counters);
        counters.put(BTPerformanceCounterType.EUM_EUART, counterNames[6]);
        counters.put(BTPerformanceCounterType.EUM_RENDERTIME, counterNames[2]);
        counters.put(BTPerformanceCounterType.EUM_SLOW, counterNames[1]);
        counters.put(BTPerformanceCounterType.EUM_NETWORK_ART, counterNames[3]);
        counters.put(BTPerformanceCounterType.EUM_DOWNLOAD_TIME, counterNames[5]);
        counters.put(BTPerformanceCounterType.EUM_DOWNLOAD_SIZE, counterNames[4]);
        counters.put(BTPerformanceCounterType.EUM_VSLOW, counterNames[0]);
    }
}
