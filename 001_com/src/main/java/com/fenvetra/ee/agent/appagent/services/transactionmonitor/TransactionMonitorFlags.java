/*
 * Three unsynchronized public static booleans, each false until set.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionMonitorFlags {
    public static boolean debugFlag;
    public static boolean debugMode;
    public static boolean singlePass;
}
