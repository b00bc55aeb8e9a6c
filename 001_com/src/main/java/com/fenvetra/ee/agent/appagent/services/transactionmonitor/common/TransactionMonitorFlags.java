/*
 * Holds four public static boolean flags and two static methods, logMessage and clearState, whose
 * bodies are empty, so calls to them have no effect.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class TransactionMonitorFlags {
    public static boolean debugFlag;
    public static boolean debugMode;
    public static boolean singlePass;
	public static boolean enabled = false;

	public static void logMessage(String message) {
	}

	public static void clearState(CounterThresholds ct) {
	}
}
