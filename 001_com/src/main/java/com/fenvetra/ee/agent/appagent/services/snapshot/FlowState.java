/*
 * Holds one public static int counter, zero at start, read and written here without locking.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

public class FlowState {
    public static int counter;
}
