/*
 * Builds an array indexed by TransactionExitPointType ordinal that marks JMS with 1 and leaves
 * every other entry 0, or all 0 if JMS is absent.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

class ExitPointTypeMap {
    static final int[] exitPointOrdinals = new int[TransactionExitPointType.values().length];

    static {
        try {
            exitPointOrdinals[TransactionExitPointType.JMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
