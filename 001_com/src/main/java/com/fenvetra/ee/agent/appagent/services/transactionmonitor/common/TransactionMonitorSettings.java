package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Transaction monitor settings that the object monitor service sets from its properties: the segment and snapshot
 * limits and whether capture is on. A value that does not parse keeps the current one.
 */
public class TransactionMonitorSettings {
    public static volatile int maxSegments;
    public static volatile int maxSnapshots;
    public static volatile boolean captureEnabled;
}
