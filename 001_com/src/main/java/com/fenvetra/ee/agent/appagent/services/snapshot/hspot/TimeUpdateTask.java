package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Periodic task that updates time values from the wall clock.
 */
class TimeUpdateTask implements RunnableTask {
    public void run() {
        HotspotScheduler.setCurrentTime(System.currentTimeMillis());
        BootHotspotData.setCurrentTime(HotspotScheduler.getLastUpdateTime());
    }
}
