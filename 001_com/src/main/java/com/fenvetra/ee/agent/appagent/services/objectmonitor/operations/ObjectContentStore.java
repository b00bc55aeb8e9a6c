/*
 * Queues content operations keyed by the id that report also uses to look up the object's tracker,
 * and asks the scheduler for an immediate run each time one is submitted. Each run takes every
 * queued operation out, turns it into one event or a failure, and stores SUCCESSFUL or FAILED
 * under the operation's correlation id. getOperationStatuses reads those statuses and drains them.
 * release fails queued operations for objects that are no longer tracked, and stop empties both
 * maps and makes submit and run do nothing until start is called.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CachedObjectInfo;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the content operations on monitored objects: a summary (the class and, for a collection or map, its size) or
 * a dump (the content as text), sent as an object content event. The operations run on the scheduler; one whose
 * object is released or gone, or whose time ran out, fails.
 */
public class ObjectContentStore implements RunnableTask {
    private final ObjectMonitorRegistry registry;
    private final SliceProvider scheduler;
    private final EventService eventService;
    /**
     * At most one queued operation per id: a second submit with the same id replaces the first,
     * and the replaced one never gets a status.
     */
    private final Map<Long, Operation> pending = new ConcurrentHashMap<Long, Operation>();
    private final Map<Long, AppAgentOperationStatus> statuses = new ConcurrentHashMap<Long, AppAgentOperationStatus>();
    private volatile boolean stopped;

    public ObjectContentStore(ObjectMonitorRegistry registry, SliceProvider scheduler, EventService eventService) {
        this.registry = registry;
        this.scheduler = scheduler;
        this.eventService = eventService;
    }

    public void start() {
        stopped = false;
    }

    public void stop() {
        stopped = true;
        pending.clear();
        statuses.clear();
    }

    public void submit(Operation operation) {
        if (stopped) {
            return;
        }
        pending.put(Long.valueOf(operation.getOperationId()), operation);
        // Delay zero asks for a run as soon as the scheduler can, once for each submitted
        // operation.
        scheduler.getSliceSince(this, 0L, AgentTimeUnit.SECONDS);
    }

    /**
     * The objects are no longer monitored: their pending operations fail.
     */
    public void release(Collection<Long> objectIds) {
        for (Long objectId : objectIds) {
            Operation operation = pending.remove(objectId);
            if (operation != null) {
                statuses.put(Long.valueOf(operation.getCorrelationId()), AppAgentOperationStatus.FAILED);
            }
        }
    }

    public Map<Long, AppAgentOperationStatus> getOperationStatuses() {
        // Copies first and removes only the copied keys, so a status stored under a new id after
        // the copy stays for the next call.
        Map<Long, AppAgentOperationStatus> drained = new HashMap<Long, AppAgentOperationStatus>(statuses);
        for (Long id : drained.keySet()) {
            statuses.remove(id);
        }
        return drained;
    }

    public void run() {
        // The concurrent map lets the loop remove entries while it iterates; an operation
        // submitted during the run may or may not be seen now, and otherwise waits for the run its
        // own submit asked for.
        for (Operation operation : pending.values()) {
            if (stopped) {
                return;
            }
            pending.remove(Long.valueOf(operation.getOperationId()));
            statuses.put(Long.valueOf(operation.getCorrelationId()),
                    report(operation) ? AppAgentOperationStatus.SUCCESSFUL : AppAgentOperationStatus.FAILED);
        }
    }

    private boolean report(Operation operation) {
        // The timeout is strict: an operation started at 1000 with 500 ms allowed still reports at
        // 1500, and one run at 1501 fails.
        if (System.currentTimeMillis() - operation.getStartTime() > operation.getTimeoutMillis()) {
            return false;
        }
        CachedObjectInfo tracker = registry.getTrackerById(operation.getOperationId());
        Object object = tracker == null ? null : tracker.getObject();
        if (object == null) {
            return false;
        }
        String content;
        if (operation.getType() == OperationInfo.OperationType.OBJECT_CONTENT_DUMP) {
            content = String.valueOf(object);
        } else if (object instanceof Collection) {
            // For a tracked class name C and a collection of 3 elements, the text is "C 3".
            content = tracker.getClassName() + " " + ((Collection<?>) object).size();
        } else if (object instanceof Map) {
            content = tracker.getClassName() + " " + ((Map<?, ?>) object).size();
        } else {
            content = tracker.getClassName();
        }
        // Dumps and summaries both go out with the summary event type and an empty property map,
        // so the content text is the only payload.
        eventService.addEvent(new AgentEventData(System.currentTimeMillis(), NotificationSeverity.INFO,
                EventType.OBJECT_CONTENT_SUMMARY, Collections.<String, String>emptyMap(), content));
        return true;
    }
}
