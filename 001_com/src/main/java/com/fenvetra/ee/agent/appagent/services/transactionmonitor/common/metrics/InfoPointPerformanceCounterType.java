/*
 * Lists the six performance counters reported for an information point.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public enum InfoPointPerformanceCounterType
{
    AVERAGE_RESPONSE_TIME, CALLS_PER_MIN, NUMBER_OF_CALLS, ERRORS_PER_MIN, NUMBER_OF_ERRORS, AVERAGE_CPU_USED
}
