/*
 * One unsynchronized public static switch, false until some code sets it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class RuntimeFlags {
    public static boolean enabled;
}
