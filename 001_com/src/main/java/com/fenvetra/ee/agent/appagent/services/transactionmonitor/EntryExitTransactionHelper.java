/*
 * Holds one process-wide boolean, distributeLastArgument, false until a caller sets it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class EntryExitTransactionHelper {
    public static boolean distributeLastArgument;
}
