/*
 * One unsynchronized public static int counter, starting at zero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionMonitorCounters {
    public static int activeCount;
}
