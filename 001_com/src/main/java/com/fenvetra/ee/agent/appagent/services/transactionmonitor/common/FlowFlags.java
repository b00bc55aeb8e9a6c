/*
 * Holds one public static int that starts at zero and is freely assignable.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class FlowFlags {
    public static int mode;
}
