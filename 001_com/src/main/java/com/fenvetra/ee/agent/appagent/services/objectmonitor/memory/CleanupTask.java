/*
 * Gathers the ids of memory-type entries whose sample queue exists but is empty, then removes each
 * through the monitor's static accessors; nothing happens while the monitor is not running.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every minute while the memory monitor runs: drops the monitored memory objects whose sampled instances have all
 * been collected.
 */
class CleanupTask implements RunnableTask {
    private final ObjectMemoryMonitor monitor;

    CleanupTask(ObjectMemoryMonitor monitor) {
        this.monitor = monitor;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        if (!ObjectMemoryMonitor.isRunning(monitor)) {
            return;
        }
        Map<Long, CachedObjectInfo> entries = ObjectMemoryMonitor.getEntriesById(monitor);
        Map<Long, SampleQueue<Object>> samples = ObjectMemoryMonitor.getObjectSamples(monitor);
        List<Long> emptied = new ArrayList<Long>();
        for (Map.Entry<Long, CachedObjectInfo> entry : entries.entrySet()) {
            SampleQueue<Object> queue = samples.get(entry.getKey());
            // An id with no queue at all is kept: id 7 with an empty queue goes, id 8 with none
            // stays.
            if (entry.getValue().getDataType() == ApplicationDiagnosticDataType.MEMORY && queue != null && queue.size() == 0) {
                emptied.add(entry.getKey());
            }
        }
        // Removal waits until the scan of the entry set has finished.
        for (Long id : emptied) {
            ObjectMemoryMonitor.removeEntryFor(monitor, ApplicationDiagnosticDataType.MEMORY, id);
        }
    }
}
