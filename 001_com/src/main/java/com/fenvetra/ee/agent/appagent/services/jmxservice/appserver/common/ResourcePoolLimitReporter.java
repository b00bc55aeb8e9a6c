/*
 * Scans a shared map of managed objects every 60 seconds and raises an error-severity
 * resource-pool-limit event for each object that reports being over its threshold. The constructor
 * schedules the instance with ConfigurationRegistry, so creating it starts reporting. Each event
 * carries the current time, a random GUID and the object's describe text, and goes to the event
 * service of TransactionMonitorService8. The map is read afresh on each run, so the owner's
 * changes show up on the next cycle.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics.AManagedObject;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.UUID;

public class ResourcePoolLimitReporter implements RunnableTask {

    private static final Logger logger = Logger.getLogger(decode(toChars("")));
    /**
     * Held by reference, not copied; the caller keeps ownership of the map.
     */
    private final Map<ManagedObjectKey, AManagedObject> managedObjects;
    private static final long reportIntervalSeconds = 60;
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};


    public ResourcePoolLimitReporter(Map<ManagedObjectKey, AManagedObject> managedObjectMap) {
        this.managedObjects = managedObjectMap;

        // managedObjects is assigned before scheduling, so a run never sees a null map; delay and
        // period are both reportIntervalSeconds, giving runs at 60 s, 120 s, 180 s and so on.
        ConfigurationRegistry.getInstance().schedule(this, reportIntervalSeconds, reportIntervalSeconds, AgentTimeUnit.SECONDS);
    }

    public void run() {
      // Read once per run; when true, the loop returns after the first key, so at most one object
      // is checked.
      boolean verbose = JmxAttributeMetric.verbose;
       if (managedObjects.size() == 0)
            return;
        // Catching Throwable stops an exception from a managed object or the event service from
        // leaving run(); it is logged and the rest of that run is skipped.
        try {
            for (ManagedObjectKey moKey : managedObjects.keySet()) {

                String name = moKey.getName();
            	AManagedObject mo = managedObjects.get(moKey);

                if (mo.isOverThreshold()) {
                    String eventDescription = mo.describe(name);
                    // Severity is always ERROR, and the null argument leaves that event field
                    // unset.
                    AgentEventData event = new AgentEventData(
                            System.currentTimeMillis(),
                            NotificationSeverity.ERROR,
                            EventType.RESOURCE_POOL_LIMIT,
                            null,
                            eventDescription);
                    event.setGuid(UUID.randomUUID().toString());
                    TransactionMonitorService8.getInstance().getEventService().addEvent(event);

                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[1] + eventDescription);
                    }
                }

                if(verbose) return;
            }
        } catch (Throwable e) {
            logger.error(strings[0], e);
        }
    }

    /**
     * Only a one-character input is changed, by an XOR with 0x40, before decode applies its own
     * keys.
     */
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // Decodes the XOR-encoded string constants
    private static String decode(char[] chars) {
        // Each char is XORed with one of five keys chosen by index modulo 5, and the interned
        // result is shared with equal strings.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
