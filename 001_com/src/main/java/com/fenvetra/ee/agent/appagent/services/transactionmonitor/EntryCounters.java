/*
 * Holds one process-wide mutable int, entries, starting at zero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class EntryCounters {
    public static int entries;
}
