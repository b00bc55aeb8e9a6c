/*
 * Checks that a started MBeanPoller reads the active rules on each poll and stops reading once
 * stopped, using a registry that counts its reads.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import static org.junit.Assert.assertEquals;

import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxRuleRegistry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.TaskScheduler;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import org.junit.Test;

/** The JMX rule poller's start and stop. */
public class MBeanPollerTest {

    @Test
    public void startedPollerReadsTheRulesUntilStopped() {
        final int[] reads = new int[1];
        // Counts each getActiveRules call and returns an empty map, so a poll has no rules to act
        // on.
        JmxRuleRegistry rules = new JmxRuleRegistry((TaskScheduler) null) {
            public ConcurrentMap getActiveRules() {
                reads[0]++;
                return new ConcurrentHashMap();
            }
        };
        int saved = RuntimeFlags.pollIntervalMs;
        // The interval is static, so it is shortened for the test and restored in finally.
        RuntimeFlags.pollIntervalMs = 15;
        try {
            MBeanPoller poller = new MBeanPoller(null, rules);
            poller.start();
            poller.poll();
            assertEquals(1, reads[0]);
            poller.stop();
            // A poll after stop does not read the rules, so the count stays at 1.
            poller.poll();
            assertEquals(1, reads[0]);
        } finally {
            RuntimeFlags.pollIntervalMs = saved;
        }
    }
}
