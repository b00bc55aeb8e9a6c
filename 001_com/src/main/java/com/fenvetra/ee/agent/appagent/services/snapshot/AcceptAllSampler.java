/*
 * A SnapshotFilter that accepts every call, whatever the window length or bypass flag, shared
 * through INSTANCE.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

public class AcceptAllSampler implements SnapshotFilter {
    public static final AcceptAllSampler INSTANCE = new AcceptAllSampler();

    @Override
    public boolean accepts(int winLen, boolean bypassCheck) {
        return true;
    }
}
