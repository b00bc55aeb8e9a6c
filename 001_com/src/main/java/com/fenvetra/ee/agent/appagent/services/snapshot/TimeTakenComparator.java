/*
 * Orders exit calls by descending time taken: for 30 and 120 ms the result is 90, so the 120 ms
 * call sorts first.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.util.Comparator;

class TimeTakenComparator
        implements Comparator<SnapshotExitCall> {
    TimeTakenComparator() {
    }

    @Override
    public int compare(SnapshotExitCall first, SnapshotExitCall second) {
        return second.getTimeTakenInMillis() - first.getTimeTakenInMillis();
    }
}
