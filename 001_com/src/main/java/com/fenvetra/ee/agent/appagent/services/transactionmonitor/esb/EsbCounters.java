/*
 * A lone public static int field, writable from anywhere, no logic.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

public class EsbCounters {
    public static int counter;
}
