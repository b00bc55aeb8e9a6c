package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Once the drain time after the capture interval is over: the collector is closed.
 */
class ResetTask implements RunnableTask {
    private final ObjectCollector collector;

    ResetTask(ObjectCollector collector) {
        this.collector = collector;
    }

    public void run() {
        collector.close();
    }
}
