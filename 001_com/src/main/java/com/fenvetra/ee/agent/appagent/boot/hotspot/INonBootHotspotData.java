package com.fenvetra.ee.agent.appagent.boot.hotspot;

/**
 * The agent side of a thread's hotspot recording: it owns the {@link BootHotspotData} the woven code fills.
 */
public interface INonBootHotspotData {
    void startTransaction(long btId, String txnName, long txnStartTime);

    BootHotspotData getBootHotspotData();

    void updateHotspotStats();

    int getTrimThreshold();

    void info(Object message);

    void logError(Throwable e);
}
