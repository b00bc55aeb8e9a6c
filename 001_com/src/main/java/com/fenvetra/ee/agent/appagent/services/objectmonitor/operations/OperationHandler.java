package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.controller.api.dto.AppAgentOperation;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCacheManager;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;

import java.util.Collection;
import java.util.Map;

/**
 * Runs the object operations the controller asks for (deep size, content summary or dump, accessor tracing).
 */
public interface OperationHandler {
    public void start();

    public void stop();

    /**
     * @return the operations it took on; the others are left to the log monitoring
     */
    public Collection<AppAgentOperation> processOperations(Collection<AppAgentOperation> operations);

    public Map<Long, AppAgentOperationStatus> getOperationStatuses();

    /**
     * @return the manager of the monitored caches' instrumentation
     */
    public MemoryCacheManager getMemoryStore();

    /**
     * An accessor of a traced object was called on it.
     */
    public void onObjectEnter(Object object, int threadId);

    /**
     * An instance of a class whose objects are tracked was made.
     */
    public void onTrackedObject(Object object, int threadId);

    public boolean recordSizes(int defaultItemCount, int maxCollectionSize);

    public boolean trySummarizeContent(long objectId, String operationName, long timeToLiveInMillis, long operationId);

    public boolean dumpContent(long objectId, String operationName, long timeToLiveInMillis, long operationId);

    public boolean tryTraceAccessors(long objectId, String operationName, long timeToLiveInMillis, long operationId);

    /**
     * Traces the calls of a class's method for the given minutes.
     */
    public void scheduleFlush(String className, String methodName, int minutes);

    public void flushObjects();

    public void purgeObjects();

    public void releaseCaches();
}
