package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Once the capture interval is over: the collector hands on what it holds, stops collecting and drains.
 */
class SweepTask implements RunnableTask {
    private final ObjectCollector collector;

    SweepTask(ObjectCollector collector) {
        this.collector = collector;
    }

    public void run() {
        new CollectTask(collector, null).run();
        ObjectCollector.setDraining(collector, true);
        ObjectCollector.getCollectScheduler(collector).cancel(false);
    }
}
