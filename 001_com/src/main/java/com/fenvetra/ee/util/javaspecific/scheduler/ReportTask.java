package com.fenvetra.ee.util.javaspecific.scheduler;

import java.util.TimerTask;

/**
 * Prints how many times each kind of task has run, as counted by the {@link RunnableTracker}.
 */
class ReportTask extends TimerTask {
    public void run() {
        System.out.println(RunnableTracker.getCounters());
    }
}
