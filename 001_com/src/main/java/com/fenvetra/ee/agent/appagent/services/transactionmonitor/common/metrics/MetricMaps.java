/*
 * Exposes a TrackedConcurrentMap as a plain Map; toMap returns the same instance it is given, not
 * a copy.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.controller.api.dto.BusinessTransactionKey;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

import java.util.Map;

public class MetricMaps
{
    public static Map<String, BusinessTransactionKey> toMap(TrackedConcurrentMap<String, BusinessTransactionKey> diagData)
    {
        return diagData;
    }
}
