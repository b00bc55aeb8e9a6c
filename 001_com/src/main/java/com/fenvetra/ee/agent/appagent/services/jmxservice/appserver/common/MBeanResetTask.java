/*
 * Searches every MBean server registered with MBeanServerFactory for the reset name. On each
 * server where it is found, it invokes a no-argument operation on it, logs the result, disables
 * the registry's domain rules and has the collector refresh its metrics. The verbose flag, read
 * once at the start, decides whether the closing not-found message is also logged after servers
 * were checked. Any Throwable is logged and not rethrown.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * Task that looks for the reset MBean in each MBean server and, when found,
 * invokes it and reloads the rules.
 *
 */
public class MBeanResetTask implements RunnableTask {

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    private JmxRuleRegistry registry;

    private JmxMetricCollector state;

    public MBeanResetTask(JmxRuleRegistry registry,
                          JmxMetricCollector state) {
        this.registry = registry;
        this.state = state;
    }

    @Override
    public void run() {

        boolean monitorType = JmxAttributeMetric.verbose;

        try {
            ObjectName reset = new ObjectName(strings[6]);

            // A null agent id asks for every registered server rather than a single one.
            List mbeanServers = MBeanServerFactory.findMBeanServer(null);

            if (null != mbeanServers && !mbeanServers.isEmpty()) {

                for (int index = 0; index < mbeanServers.size(); index++) {
                    MBeanServer mbeanServer = (MBeanServer) mbeanServers.get(index);
                    // A null query means no extra filter. A non-empty set means the reset MBean
                    // exists on this server.
                    Set<ObjectName> names = mbeanServer.queryNames(reset, null);
                    if (null != names && !names.isEmpty()) {
                        logger.info(strings[3]);
                        Object result = mbeanServer.invoke(reset, strings[2], new Object[0],new String[0]);
                        logger.info(strings[1] + result);
                        registry.disableDomainRules();
                        logger.info(strings[0]);
                        // start from scratch
                        state.refreshMetrics();
                    }
                    if (monitorType)
                        continue;
                }
                // With verbose off, a non-empty server list returns here. The message below is
                // then logged only when no server exists or verbose is on, even if the MBean was
                // found.
                if (!monitorType) {
                    return;
                }
            }
            logger.info(strings[4] + reset + "");
        } catch (Throwable t) {
            logger.error(strings[5], t);
        }
    }
    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    /**
     * A single-char input is XORed with 0x57 before the shared five-position key pass, while other
     * lengths go straight through.
     */
    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x57;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 87;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }
}
