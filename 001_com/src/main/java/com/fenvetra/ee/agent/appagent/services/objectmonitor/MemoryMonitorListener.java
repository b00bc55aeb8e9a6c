package com.fenvetra.ee.agent.appagent.services.objectmonitor;

/**
 * Told by the collection memory controller when it has shut its collector, sweeper and reaper down.
 */
public interface MemoryMonitorListener {
    public void onShutdown();
}
