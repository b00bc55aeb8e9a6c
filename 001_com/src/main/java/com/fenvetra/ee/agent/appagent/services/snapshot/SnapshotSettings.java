/*
 * Holds a single mutable static boolean shared across the process, false until set.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

public class SnapshotSettings {
    public static boolean captureInfoPoints;
}
