/*
 * One unsynchronized public static option, false until some code sets it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class RuntimeOptions {
    public static boolean enableInstanceShortCircuit;
}
