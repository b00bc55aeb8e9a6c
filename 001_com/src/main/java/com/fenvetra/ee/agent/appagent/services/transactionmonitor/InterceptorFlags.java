/*
 * Holds two process-wide ints, mode and value, both starting at zero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class InterceptorFlags {
    public static int mode;
    public static int value;
}
