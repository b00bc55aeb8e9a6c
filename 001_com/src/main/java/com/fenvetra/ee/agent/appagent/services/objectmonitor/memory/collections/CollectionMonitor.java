package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryMonitorListener;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryMonitorController;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the collection size capture the controller asks for: one capture at a time, over an interval in minutes
 * (at most MAX_INTERVAL) for the collections up to a size limit. When the capture has shut down, its operation is
 * done.
 */
public class CollectionMonitor implements MemoryMonitorListener {
    /** The default interval in minutes, the same default as the other timed object operations. */
    public static final int DEFAULT_ITEM_COUNT = 10;
    /** The default size limit, the collection controller's. */
    public static final int DEFAULT_ITEM_SIZE = com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.MemoryMonitorController.defaultLimit;
    /** The longest capture interval in minutes. */
    public static final int MAX_INTERVAL = 60;

    private static final CollectionMonitor instance = new CollectionMonitor();

    private final MemoryMonitorController controller = new MemoryMonitorController(this);
    private final Map<Long, AppAgentOperationStatus> statuses = new ConcurrentHashMap<Long, AppAgentOperationStatus>();
    private volatile Long operationId;

    public static CollectionMonitor getInstance() {
        return instance;
    }

    /**
     * Starts a capture for the operation (null when started by the agent itself); a capture already running is
     * stopped first.
     */
    public synchronized void configure(Long operationId, Integer interval, Integer limit, boolean batchEnabled) {
        if (controller.isRunning()) {
            controller.stop();
        }
        this.operationId = operationId;
        controller.start(interval.intValue(), limit.intValue(), batchEnabled);
    }

    /**
     * The memory monitor tracks as many objects as it may: the capture stops.
     */
    public void onCapacityReached() {
        if (controller.isRunning()) {
            controller.shutdown();
            controller.setRunning(false);
        }
    }

    public void flush() {
        controller.stop();
    }

    public void onShutdown() {
        Long id = operationId;
        if (id != null) {
            statuses.put(id, AppAgentOperationStatus.SUCCESSFUL);
            operationId = null;
        }
    }

    public Map<Long, AppAgentOperationStatus> getOperationStatuses() {
        Map<Long, AppAgentOperationStatus> drained = new HashMap<Long, AppAgentOperationStatus>(statuses);
        for (Long id : drained.keySet()) {
            statuses.remove(id);
        }
        return drained;
    }
}
