/*
 * Holds one mutable static int field shared across the process, zero until assigned.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

public class CallStackFlags {
    public static int mode;
}
