package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Outcomes of comparing a response time with the thresholds of its business transaction.
 */
public class ThresholdCompareResult
{
    public enum Result
    {
        BELOW_THRESHOLD, SLOW, EXTREMELY_SLOW, STALL, ABANDONED
    }
}
