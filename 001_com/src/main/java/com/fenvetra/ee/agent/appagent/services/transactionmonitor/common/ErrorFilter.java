package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Decides which errors/exceptions we want to catch and report
 */
public class ErrorFilter
{
    /**
     * Should we handle this Throwable or is it safe to ignore.
     */
    public static boolean shouldHandle(Throwable t)
    {
        return true;
    }
}
