/*
 * Sends each warning at most once per key, as a WARN agent event through the service's event
 * service. shouldWarn lets a caller skip building the message, and recordWarning does the sending.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The warnings that are given once per agent run: a warning recorded under a key is sent as an agent warning event
 * and not given again.
 */
public class WarningRegistry {
    /**
     * A concurrent key set, so several threads can record at once; the shown code adds keys and
     * never removes them.
     */
    private final Set<String> warned = ConcurrentHashMap.newKeySet();
    private final TransactionMonitorService8 service;

    public WarningRegistry(final TransactionMonitorService8 service) {
        this.service = service;
    }

    public boolean shouldWarn(final String key) {
        return !warned.contains(key);
    }

    /**
     * Set.add decides atomically, so when two threads race on one key only one sends, even if both
     * passed shouldWarn. The key stays recorded when no event service exists, so that warning is
     * then never sent. Null details become an empty map.
     */
    public void recordWarning(final String key, final String message, final Map<String, String> details) {
        if (!warned.add(key)) return;
        final EventService events = service.getEventService();
        if (events != null) {
            events.addWarningEvent(new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.WARN,
                    EventType.AGENT_EVENT, details != null ? details : EmptyCollections.<String, String>getEmptyMap(), message));
        }
    }
}
