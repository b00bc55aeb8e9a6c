/*
 * A process-wide mutable static int field with no behaviour of its own.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

public class ErrorFlags {
    public static int passMode;
}
