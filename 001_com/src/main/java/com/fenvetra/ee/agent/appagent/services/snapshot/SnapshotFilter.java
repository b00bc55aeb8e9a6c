/*
 * Contract for deciding, from a request ID and synthetic flag, whether to accept.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

public interface SnapshotFilter {
    public boolean accepts(int requestID, boolean synthetic);
}
