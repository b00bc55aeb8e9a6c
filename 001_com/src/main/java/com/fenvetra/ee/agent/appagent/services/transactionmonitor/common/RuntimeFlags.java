/*
 * Holds one public static int that starts at zero and any code may set.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class RuntimeFlags {
    public static int mode;
}
