/*
 * Maps BackgroundTransactionDataReporterQueueType ordinals to case 1 for blocking and 2 for
 * circular.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Switch map from queue type ordinals to case numbers.
 */
class QueueTypeSwitchMap {
    static final int[] _this = new int[BackgroundTransactionDataReporterQueueType.values().length];
    static {
        try {
            _this[BackgroundTransactionDataReporterQueueType.blocking.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {
            ;
        }
        try {
            _this[BackgroundTransactionDataReporterQueueType.circular.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {
            ;
        }
    }
}
