/*
 * Holds one public static int, zero until some code sets it, with no locking here.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

public class SnapshotFlags {
    public static int debugFlag;
}
