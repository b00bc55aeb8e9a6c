/*
 * Gives BootHotspotData the current thread's reading from the ThreadMonitor taken once at
 * construction. It returns the value of getCurrentId, or 0 when there is no monitor or any
 * Throwable is raised, which is logged.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.INonBootThreadCPUGetter;
import com.fenvetra.ee.agent.util.AgentMonitorHolder;
import com.fenvetra.ee.util.spi.ThreadMonitor;

class ThreadCpuGetter implements INonBootThreadCPUGetter {
    ThreadMonitor timer;

    ThreadCpuGetter() {
        this.timer = AgentMonitorHolder.getMonitor();
    }

    public long getCPUTimeForCurrentThread() {
        try {
            return (timer != null ? timer.getCurrentId() : 0);
        } catch (Throwable t) {
            HotspotController.getLogger().error(t.toString(), t);
            return 0;
        }
    }
}
