package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.controller.api.dto.AppAgentOperation;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.LogOperations;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.MonitorDelegate;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.OperationHandler;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The memory monitor of the object monitor service: it holds the object operations and the log monitoring, takes the
 * operations the controller sends and gives back their statuses.
 */
public abstract class MemoryMonitor {
    private final CustomFilters customFilters = new CustomFilters();

    public abstract LogOperations getLogMonitoringOperations();

    public abstract void start();

    public abstract void stop();

    public abstract MonitorDelegate getLogMonitoring();

    public abstract OperationHandler getOperationsManager();

    public CustomFilters getCustomFilters() {
        return customFilters;
    }

    public void enable() {
        start();
    }

    public void disable() {
        stop();
    }

    public Map<Long, AppAgentOperationStatus> getOperationStatus() {
        Map<Long, AppAgentOperationStatus> statuses =
                new HashMap<Long, AppAgentOperationStatus>(getOperationsManager().getOperationStatuses());
        statuses.putAll(getLogMonitoringOperations().getOperationStatuses());
        return statuses;
    }

    /**
     * The object operations take what they know; the others go to the log monitoring.
     */
    public void addOperations(Collection<AppAgentOperation> operations) {
        Collection<AppAgentOperation> taken = getOperationsManager().processOperations(operations);
        for (AppAgentOperation operation : operations) {
            if (!taken.contains(operation)) {
                getLogMonitoringOperations().startUpload(operation);
            }
        }
    }

    public void cancelOperations(Collection<Long> operationIds) {
        for (Long operationId : operationIds) {
            getLogMonitoringOperations().cancelUpload(operationId.longValue());
        }
    }
}
