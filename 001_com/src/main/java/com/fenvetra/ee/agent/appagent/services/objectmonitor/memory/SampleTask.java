/*
 * Runs one sampling pass of the memory monitor. For each object id that has both a sample queue
 * and a cache entry, it sums the calculator's size of each live sampled instance and reports that
 * total. It then reports a counter for each counter id that has an entry, and last asks the
 * monitor to update its memory samples. Nothing runs while the monitor is not running, and any
 * throwable is logged as a warning instead of thrown.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.memory.MemorySnapshot;

import java.util.Map;

/**
 * Every few seconds while the memory monitor runs: measures the sampled instances of each monitored object, reports
 * the counters, and feeds the memory samples that tell whether an object keeps growing.
 */
class SampleTask implements RunnableTask {
    private final ObjectMemoryMonitor monitor;

    SampleTask(ObjectMemoryMonitor monitor) {
        this.monitor = monitor;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        if (!ObjectMemoryMonitor.isRunning(monitor)) {
            return;
        }
        try {
            Map<Long, CachedObjectInfo> entries = ObjectMemoryMonitor.getEntriesById(monitor);
            MemorySnapshot calculator = ObjectMemoryMonitor.getMemoryManager(monitor).getCalculator();
            Map<Long, SampleQueue<Object>> samples = ObjectMemoryMonitor.getObjectSamples(monitor);
            for (Map.Entry<Long, SampleQueue<Object>> sample : samples.entrySet()) {
                CachedObjectInfo entry = entries.get(sample.getKey());
                // A sample whose id has no cache entry is skipped, so no report is sent for it.
                if (entry == null) {
                    continue;
                }
                // getItems returns only instances not yet collected, so a queue whose instances
                // are all gone reports 0; two live instances sized 40 and 24 report 64.
                long bytes = 0L;
                for (Object object : sample.getValue().getItems()) {
                    bytes += calculator.getValue(object, entry.getDisplayName(), 0);
                }
                monitor.reportSample(ApplicationDiagnosticDataType.MEMORY, sample.getKey().longValue(), bytes);
            }
            for (Object id : ObjectMemoryMonitor.getCounters(monitor).keySet()) {
                CachedObjectInfo entry = entries.get(id);
                if (entry != null) {
                    // Counter keys are cast to Long here, so each key must be a Long id.
                    monitor.reportCounter(entry.getDataType(), ((Long) id).longValue());
                }
            }
            // This runs only after every report succeeds; a throw earlier in the pass skips it
            // until the next run.
            monitor.updateMemorySamples();
        } catch (Throwable t) {
            ObjectMemoryMonitor.getLog().warn(t, t);
        }
    }
}
