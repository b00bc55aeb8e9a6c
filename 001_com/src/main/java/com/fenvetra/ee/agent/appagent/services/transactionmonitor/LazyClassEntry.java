/*
 * Holds one process-wide boolean, singlePass, false until a caller sets it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class LazyClassEntry {
    public static boolean singlePass;
}
