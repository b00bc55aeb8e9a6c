package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/*
 * Starts the manager's counters of the current period over.
 */
class ResetTask implements RunnableTask {
    private final AbstractCallStackManager owner;

    ResetTask(AbstractCallStackManager owner) {
        this.owner = owner;
    }

    public void run() {
        owner.resetCounters();
    }
}
