/*
 * Holds a single shared default value that leaves the feature switched off.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor;

public interface MonitorDefaults {
    public static final boolean DEFAULT_ENABLED = false;
}
