/*
 * Builds a lookup table from BackgroundTransactionDataReporterQueueType ordinals to small integer
 * labels, 1 for blocking and 2 for circular, filled once when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

//maps BackgroundTransactionDataReporterQueueType ordinals to switch case labels
class BackgroundQueueTypeOrdinalMap {

    static final int[] ordinalMap = new int[BackgroundTransactionDataReporterQueueType.values().length];

    static {
        // Catching NoSuchFieldError lets class initialisation finish when a constant is absent
        // from the runtime enum, and that slot simply stays 0.
        try {
            ordinalMap[BackgroundTransactionDataReporterQueueType.blocking.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[BackgroundTransactionDataReporterQueueType.circular.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
