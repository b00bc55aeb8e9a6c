package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

/**
 * Settings of the collection monitoring: the delay before the first sweep of the tracked objects, and the size
 * threshold and limit that the tracking start message reports.
 */
public class CollectionSettings {
    public static volatile int initialDelayMinutes;
    public static volatile int trackingThreshold;
    public static volatile int trackingLimit;
}
