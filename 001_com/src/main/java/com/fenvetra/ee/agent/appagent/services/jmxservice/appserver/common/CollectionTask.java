/*
 * Runs one poll of the owning collector's current MBeanPoller each time it is scheduled.
 * JmxMetricCollector schedules it 10 ms after each metric-generator change event, once a poller
 * exists. Any Throwable from the poll is caught and logged through the collector's shared logger,
 * so nothing is thrown back to the thread that runs the task.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class CollectionTask implements RunnableTask {
    CollectionTask(JmxMetricCollector owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            JmxMetricCollector.getCollector(this.owner).poll();
        } catch (Throwable e) {
            JmxMetricCollector.getLogger().error(errorMessage, e);
        }
    }

    final JmxMetricCollector owner;
    private static final String errorMessage;

    // Decodes the obfuscated error message.
    static {
        char[] chars = "".toCharArray();
        int[] key = {39, 35, 31, 6, 63};
        for (int j = 0; j < chars.length; j++) {
            chars[j] ^= key[j % 5];
        }
        errorMessage = new String(chars).intern();
    }
}
