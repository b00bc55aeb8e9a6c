/*
 * Derives the counter name of a business transaction counter type and pairs it with the given
 * metric attributes in a CounterEvent.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.util.EnumUtil;

public class MetricBuilder
{
    public static String getCounterName(BTPerformanceCounterType counterType) {
        return EnumUtil.nameOf(counterType, counterType);
    }

    public static CounterEvent build(MetricAttributes attributes, BTPerformanceCounterType counterType) {
        return new CounterEvent(attributes, getCounterName(counterType));
    }
}
