/*
 * Holds one global, publicly writable flag that starts false.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor;

public class MonitorState {
    public static boolean enabled = false;
}
