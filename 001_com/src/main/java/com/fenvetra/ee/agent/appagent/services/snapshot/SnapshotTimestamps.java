package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.Clock;

/**
 * Descriptions of the snapshot decisions taken by the strategies: the values of the decision (sampling interval,
 * period, time of the sample) after its label. The labels are hidden strings of the project and stay empty.
 */
final class SnapshotTimestamps {
    private static final String FORCED = "";
    private static final String ON_DEMAND = "";
    private static final String HOTSPOT = "";
    private static final String OCCURRENCE = "";
    private static final String PERIODIC = "";
    private static final String SEPARATOR = "";

    private SnapshotTimestamps() {
    }

    static String forced() {
        return FORCED;
    }

    static String onDemand() {
        return ON_DEMAND;
    }

    static String create() {
        return HOTSPOT;
    }

    // every interval-th occurrence of the business transaction
    static String forInterval(int interval) {
        return OCCURRENCE + interval;
    }

    // every given number of minutes, the sample time adjusted to the controller's clock
    static String nextTimestamp(int minutes, long adjustedTime) {
        return PERIODIC + minutes + SEPARATOR + Clock.formatMillis(adjustedTime);
    }
}
