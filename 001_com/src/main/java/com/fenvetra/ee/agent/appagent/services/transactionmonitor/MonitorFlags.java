/*
 * Holds one process-wide boolean, enabled, false until a caller sets it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class MonitorFlags {
    public static boolean enabled;
}
