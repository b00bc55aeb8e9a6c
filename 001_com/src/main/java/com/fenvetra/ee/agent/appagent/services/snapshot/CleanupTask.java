/*
 * Task that, on each run, calls resetCounters on the SnapshotProcessor passed to its constructor.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class CleanupTask implements RunnableTask {

    private final SnapshotProcessor target;

    public CleanupTask(SnapshotProcessor target) {
        this.target = target;
    }

    public void run() {
        target.resetCounters();
    }
}
