/*
 * Orders snapshot recorders by ascending start time; Long.compare avoids the overflow that
 * subtracting two longs could produce.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import java.util.Comparator;

class StartTimeComparator
implements Comparator<SnapshotRecorder> {
    StartTimeComparator() {
    }

    public int compare(SnapshotRecorder first, SnapshotRecorder second) {
        return Long.compare(first.getStartTime(), second.getStartTime());
    }
}
