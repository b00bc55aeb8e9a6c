/*
 * Filter whose accepts returns false for every input; the shared INSTANCE lets callers reuse one
 * object.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

public class RejectAllFilter implements SnapshotFilter {
    public static final RejectAllFilter INSTANCE = new RejectAllFilter();

    public boolean accepts(int seen, boolean entry) {
        return false;
    }
}
