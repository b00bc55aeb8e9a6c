/*
 * Holds one process-wide int, value, starting at zero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class InstanceCounter {
    public static int value;
}
