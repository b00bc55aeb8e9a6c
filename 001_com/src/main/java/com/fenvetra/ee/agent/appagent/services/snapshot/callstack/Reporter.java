package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/*
 * Reports, once per cleanup interval, how many captures were refused.
 */
class Reporter implements RunnableTask {
    private final SampleCollector collector;

    Reporter(SampleCollector collector) {
        this.collector = collector;
    }

    public void run() {
        collector.report();
    }
}
