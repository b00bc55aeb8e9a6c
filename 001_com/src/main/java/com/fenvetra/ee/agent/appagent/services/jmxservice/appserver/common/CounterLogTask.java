/*
 * Logs, when timing is enabled for the owning collector, the configured poll interval together
 * with the collector's accumulated elapsed milliseconds. It then zeroes that counter, so each run
 * reports only the time gathered since the previous run.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

class CounterLogTask implements RunnableTask {
    /**
     * Collector whose timing flag and elapsed counter this task reads and resets, fixed at
     * construction.
     */
    final JmxMetricCollector owner;

    CounterLogTask(JmxMetricCollector key) {
        this.owner = key;
    }

    @Override
    public void run() {
        if (JmxMetricCollector.isTimingEnabled(owner)) {
           JmxMetricCollector.getLogger().info(strings[0] +
                    RuntimeFlags.pollIntervalMs +
                    strings[1] +
                    JmxMetricCollector.getElapsedMillis(owner).get() + "");

           // The reset comes after the read, so the value cleared is the one just logged. Without
           // it the count would keep growing across runs.
           JmxMetricCollector.getElapsedMillis(owner).set(0);
        }
    }
    private static final String[] strings = {intern("".toCharArray()), intern("".toCharArray())};

    /**
     * Rebuilds a message fragment by XORing each char in place with a key that cycles every five
     * positions, then interns the result. For example, index 7 gives 7 % 5 = 2, which selects key
     * 34.
     */
    private static String intern(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 85;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }
}
