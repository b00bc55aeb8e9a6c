/*
 * Takes object-monitoring operations sent by the controller and turns them into work for three
 * helpers: an AccessorTracer for accessor tracing and flushes, an OperationManager for deep-size
 * jobs, and an ObjectContentStore for content summaries and dumps. processOperations matches each
 * operation's name against entries of the string table, collects the resulting work into batches
 * and hands each batch to its helper once. The volatile stopped flag, set by stop and cleared by
 * start, makes processOperations return its input as completed and makes the callbacks and status
 * queries do nothing. Failures found here are kept in operationStatuses and merged with the
 * helpers' statuses when getOperationStatuses reads them.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MonitorFlags;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.CacheConfigRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationInfo;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CacheEntryDescriptor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CachedObjectInfo;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCacheManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.ObjectMemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AccessorTracer;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.controller.api.dto.ActivityTraceTarget;
import com.fenvetra.controller.api.dto.ActivityTraceTargetType;
import com.fenvetra.controller.api.dto.AppAgentOperation;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one registry, one MemoryCacheManager and one BciEngine, and passes them to every helper it
 * builds, so all helpers see the same objects and caches.
 */
public class ObjectMonitorOperations
        implements OperationHandler {
    /**
     * Filled once in the static initializer. processOperations matches operation names against
     * entries 0 to 3 and 5, and the other code uses entry 7 as the logger name, 8 as a log-message
     * fragment, 9 and 10 as property keys, and 4, 6 and 11 as log messages.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[12];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        STRINGS = strings;
    }

    // Decodes an entry of the string table with a repeating five-value XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key is picked by position modulo 5, so the sixth character (index 5) is XORed
            // with the same key as the first.
            switch (index % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning lets equal table entries share one String instance.
        return new String(chars).intern();
    }

    /**
     * Depends on the static initializer having filled STRINGS, which the declaration order
     * ensures.
     */
    private final Logger logger = Logger.getLogger(STRINGS[7]);

    private ObjectMonitorRegistry objectRegistry;

    private MemoryCacheManager memoryStore;

    private AccessorTracer memoryOperations;

    private OperationManager trackedObjectStore;

    private ObjectContentStore objectContentStore;

    private CollectionMonitor collectionMemory;


    /**
     * Holds FAILED results keyed by operation id until getOperationStatuses copies and clears
     * them. A ConcurrentHashMap lets entries be added while stop or getOperationStatuses clears
     * it.
     */
    private Map<Long, AppAgentOperationStatus> operationStatuses = new ConcurrentHashMap<Long, AppAgentOperationStatus>();

    /**
     * Volatile so that a stop() is seen by the callback methods on any thread without locking.
     */
    private volatile boolean stopped = false;

    private String applicationName;
    private String label;
    private String tag;
    private String scope;
    private String context;

    private AgentRuntime kernelServices;


    /**
     * Wires the helpers in a fixed order because the AccessorTracer needs the memoryStore built
     * just before it. It registers objectContentStore as the registry's operation listener. While
     * BciEngineState.active is true, each construction raises the static Operation.batchMode by
     * one, which changes how every dispatch in this class behaves.
     */
    public ObjectMonitorOperations(ObjectMemoryMonitor objectRegistry, SliceProvider sliceProvider, EventService eventService, BciEngine bci, AgentRuntime kernelServices) {
        // Reads the static value into a local and writes it back incremented, so two instances
        // built while the engine is active raise it by two.
        int batchMode = Operation.batchMode;
        this.objectRegistry = objectRegistry;
        this.kernelServices = kernelServices;

        this.memoryStore = new MemoryCacheManager(bci);
        this.memoryOperations = new AccessorTracer(sliceProvider, eventService, new InstanceCountManager(bci), objectRegistry, this.memoryStore, bci);
        this.trackedObjectStore = new OperationManager(objectRegistry, bci, sliceProvider);
        this.objectContentStore = new ObjectContentStore(objectRegistry, sliceProvider, eventService);

        // A shared instance, so settings from recordSizes and handleProperties apply to every user
        // of it.
        this.collectionMemory = CollectionMonitor.getInstance();

        objectRegistry.setOperationListener(this.objectContentStore);
        if (BciEngineState.active) {
            batchMode++;
            Operation.batchMode = batchMode;
        }
    }


    public MemoryCacheManager getMemoryStore() {
        return memoryStore;
    }


    public String getApplicationName() {
        return this.applicationName;
    }


    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }


    /**
     * Passes the collection through and filters nothing.
     */
    public Collection<AppAgentOperation> filterOperations(Collection<AppAgentOperation> operations) {
        return operations;
    }


    /**
     * Clears the flag before the helpers start, so callbacks that arrive during startup are not
     * dropped.
     */
    public void start() {
        this.stopped = false;
        this.memoryOperations.start();
        this.trackedObjectStore.start();
        this.objectContentStore.start();
    }


    /**
     * Sets the flag first, so callbacks return at once while the helpers shut down. Pending
     * failures are discarded and are never reported.
     */
    public void stop() {
        this.stopped = true;
        this.operationStatuses.clear();
        this.memoryOperations.stop();
        this.trackedObjectStore.stop();
        this.objectContentStore.stop();
    }


    /**
     * Returns the operations that count as handled. Accessor targets and deep-size jobs are
     * gathered across the whole loop and scheduled once at the end, while content summaries and
     * dumps are submitted one by one as they are met.
     */
    public Collection<AppAgentOperation> processOperations(Collection<AppAgentOperation> operations) {
        boolean supported = true;

        Collection<AppAgentOperation> completed = new ArrayList<AppAgentOperation>();
        // Returns a fresh list holding every input operation, and schedules nothing.
        if (this.stopped)  {
            completed.addAll(operations);
            return completed;
        }


        Map<ActivityTraceTarget, Integer> accessorOps = new HashMap<ActivityTraceTarget, Integer>();
        Collection<Operation> trackedObjectOps = new ArrayList<Operation>();

        for (AppAgentOperation operation : operations) {
            // Reset for each operation, so an operation whose name matches no branch stays false
            // and is left out of the result.
            supported = false;

            long objectId = operation.getAffectedEntity().getEntityId();
            // Computed before dispatch for every operation, even those whose branch does not use
            // it.
            long timeToLiveInMillis = getDelayMillis(operation);

            dispatch:
            {
                // With batchMode 0, the first matching name leaves the block. With any other value
                // the later checks still run, and a later match overwrites supported.
                if (STRINGS[1].equals(operation.getOperationName())) {

                    supported = collectDeepSize(objectId, trackedObjectOps, timeToLiveInMillis, operation.getId());
                    if (Operation.batchMode == 0)
                        break dispatch;
                }

                if (STRINGS[3].equals(operation.getOperationName())) {

                    supported = trySummarizeContent(objectId, operation.getOperationName(), timeToLiveInMillis, operation.getId());
                    if (Operation.batchMode == 0)
                        break dispatch;
                }

                if (STRINGS[2].equals(operation.getOperationName())) {

                    supported = dumpContent(objectId, operation.getOperationName(), timeToLiveInMillis, operation.getId());
                    if (Operation.batchMode == 0)
                        break dispatch;
                }

                if (STRINGS[5].equals(operation.getOperationName())) {

                    supported = handleProperties(operation);
                    if (Operation.batchMode == 0)
                        break dispatch;
                }

                if (STRINGS[0].equals(operation.getOperationName())) {
                    // An exception from collectAccessors is logged and the operation is still
                    // counted as completed.
                    try {
                        supported = collectAccessors(objectId, operation.getOperationName(), accessorOps, timeToLiveInMillis, operation
                                .getId());
                    } catch (Exception e) {

                        this.logger.warn(STRINGS[4], e);
                        supported = true;
                    }

                }

            }

            if (supported) {
                completed.add(operation);
            }

            // When batchMode is non-zero, only the first operation is processed; the rest are
            // neither dispatched nor returned.
            if (Operation.batchMode != 0) {
                break;
            }
        }

        // Hands each batch on only when it is non-empty, so the helpers get no empty schedule
        // calls.
        if (!accessorOps.isEmpty())
            this.memoryOperations.schedule(accessorOps);
        if (!trackedObjectOps.isEmpty())
            this.trackedObjectStore.schedule(trackedObjectOps);

        return completed;
    }


    /**
     * Applies the sizes with a null operation id, so no per-operation status is tied to this
     * change; it returns true.
     */
    public boolean recordSizes(int defaultItemCount, int maxCollectionSize) {
        this.collectionMemory.configure(null, Integer.valueOf(defaultItemCount), Integer.valueOf(maxCollectionSize), true);
        return true;
    }


    /**
     * Reads two values under keys 9 and 10, with CollectionMonitor's defaults given to
     * toIntDefault, and configures the shared CollectionMonitor under this operation's id. If
     * there are no properties, nothing is configured, yet the operation still counts as completed.
     */
    private boolean handleProperties(AppAgentOperation operation) {
        NameValuePair[] properties = operation.getProperties();
        if (null != properties &&
                properties.length > 0) {
            Map<String, String> map = NameValuePair.convertNameValuePairsToMap(properties);

            Integer itemCount = StringUtils.toIntDefault(map.get(STRINGS[9]), CollectionMonitor.DEFAULT_ITEM_COUNT);

            Integer itemSize = StringUtils.toIntDefault(map.get(STRINGS[10]), CollectionMonitor.DEFAULT_ITEM_SIZE);

            this.collectionMemory.configure(Long.valueOf(operation.getId()), itemCount, itemSize, true);
        }

        return true;
    }


    /**
     * Queues a DEEP_SIZE job only when the registry knows the id. An unknown id still returns true
     * and records no FAILED status.
     */
    private boolean collectDeepSize(long objectId, Collection<Operation> deepSizeOps, long timeToLiveInMillis, long operationId) {
        if (null != this.objectRegistry.getObjectById(objectId))
            deepSizeOps.add(new Operation(objectId, System.currentTimeMillis(), timeToLiveInMillis,
                    OperationInfo.OperationType.DEEP_SIZE, operationId));
        return true;
    }


    /**
     * Catches any Throwable, including Errors, logs it and reports the operation as completed, so
     * one failing summary never stops the loop in processOperations.
     */
    public boolean trySummarizeContent(long objectId, String operationName, long timeToLiveInMillis, long operationId) {
        try {
            return summarizeContent(objectId, operationName, timeToLiveInMillis, operationId);
        } catch (Throwable t) {
            this.logger.error(STRINGS[11], t);
        }
        return true;
    }


    /**
     * When removeById fails, a FAILED status is recorded. With batchMode 0 the method returns
     * without submitting; otherwise it goes on to submit the job anyway.
     */
    private boolean summarizeContent(long objectId, String operationName, long timeToLiveInMillis, long operationId) {
        if (!this.objectRegistry.removeById(objectId)) {
            this.logger.info(operationName + STRINGS[8] + objectId + "");
            this.operationStatuses.put(Long.valueOf(operationId), AppAgentOperationStatus.FAILED);
            if (Operation.batchMode == 0)
                return true;
        }
        // Stamped with the current time, so the time-to-live counts from submission.
        this.objectContentStore.submit(new Operation(objectId, System.currentTimeMillis(), timeToLiveInMillis, OperationInfo.OperationType.OBJECT_CONTENT_SUMMARY, operationId));

        return true;
    }


    /**
     * Same flow as summarizeContent, but it submits an OBJECT_CONTENT_DUMP job and has no
     * Throwable guard of its own.
     */
    public boolean dumpContent(long objectId, String operationName, long timeToLiveInMillis, long operationId) {
        if (!this.objectRegistry.removeById(objectId)) {
            this.logger.info(operationName + STRINGS[8] + objectId + "");
            this.operationStatuses.put(Long.valueOf(operationId), AppAgentOperationStatus.FAILED);
            if (Operation.batchMode == 0)
                return true;
        }
        this.objectContentStore.submit(new Operation(objectId, System.currentTimeMillis(), timeToLiveInMillis, OperationInfo.OperationType.OBJECT_CONTENT_DUMP, operationId));


        return true;
    }


    /**
     * Unlike the processOperations path, this schedules its targets straight away instead of
     * adding them to a shared batch.
     */
    public boolean tryTraceAccessors(long objectId, String operationName, long timeToLiveInMillis, long operationId) {
        try {
            return traceAccessors(objectId, operationName, timeToLiveInMillis, operationId);
        } catch (Throwable t) {
            this.logger.warn(STRINGS[6], t);
        }
        return true;
    }


    /**
     * Same checks as collectAccessors, in the same order, but in a labeled block that it leaves on
     * the first match when batchMode is 0, after which it schedules its own map.
     */
    private boolean traceAccessors(long objectId, String operationName, long timeToLiveInMillis, long operationId) throws ClassNotFoundException {
        Map<ActivityTraceTarget, Integer> accessorOps = new HashMap<ActivityTraceTarget, Integer>();

        collect:
        {
            CacheEntryDescriptor objectTracker = this.objectRegistry.getObjectById(objectId);
            if (null != objectTracker) {
                // The cast to int keeps the default 600000 ms intact. A time-to-live above
                // Integer.MAX_VALUE milliseconds would not survive it.
                accessorOps.put(new ActivityTraceTarget(ActivityTraceTargetType.CONSTRUCTOR_ACCESSOR, objectId, objectTracker.getName(), operationId), Integer.valueOf((int) timeToLiveInMillis));
                if (Operation.batchMode == 0)
                    break collect;
            }
            String className = null;

            if (!this.objectRegistry.removeById(objectId)) {
                this.logger.info(operationName + STRINGS[8] + objectId + "");
                this.operationStatuses.put(Long.valueOf(operationId), AppAgentOperationStatus.FAILED);
                if (Operation.batchMode == 0)
                    break collect;
            }

            // Reached after removeById, or right away when batchMode is non-zero, and gives the
            // class name used by the map, collection and cache targets.
            CachedObjectInfo tracker = this.objectRegistry.getTrackerById(objectId);

            className = tracker.getClassName();

            if (tracker.isMap()) {
                accessorOps.put(new ActivityTraceTarget(ActivityTraceTargetType.MAP_PUT_ACCESSOR, objectId, className, operationId), Integer.valueOf((int) timeToLiveInMillis));
                if (Operation.batchMode == 0)
                    break collect;
            }
            if (tracker.isCollection()) {
                accessorOps.put(new ActivityTraceTarget(ActivityTraceTargetType.COLLECTION_ADD_ACCESSOR, objectId, className, operationId), Integer.valueOf((int) timeToLiveInMillis));
                if (Operation.batchMode == 0)
                    break collect;
            }
            // The cast holds for instances built by this class's constructor, which takes an
            // ObjectMemoryMonitor. A CACHE_ACCESSOR target is added only when the object has an
            // aggregated id whose configuration type is MEMORY_STRUCTURE.
            Long cacheId = ((ObjectMemoryMonitor) this.objectRegistry).getAggregatedId(Long.valueOf(objectId));
            if (null != cacheId && CacheConfigRegistry.getById(cacheId.longValue()).getType() == ConfigurationInfo.Type.MEMORY_STRUCTURE) {
                accessorOps.put(new ActivityTraceTarget(ActivityTraceTargetType.CACHE_ACCESSOR, objectId, className, operationId), Integer.valueOf((int) timeToLiveInMillis));
            }
        }


        if (!accessorOps.isEmpty()) {
            this.memoryOperations.schedule(accessorOps);
        }

        return true;
    }


    /**
     * Turns minutes into milliseconds before scheduling a single target; for example, 5 minutes
     * becomes 5 × 60 × 1000 = 300000.
     */
    public void scheduleFlush(String caching, String flushing, int minutes) {
        Map<ActivityTraceTarget, Integer> commands = new HashMap<ActivityTraceTarget, Integer>(1);
        commands.put(new ActivityTraceTarget(caching, flushing), Integer.valueOf(minutes * 60 * 1000));
        this.memoryOperations.schedule(commands);
    }


    /**
     * Delegates to the AccessorTracer, as do purgeObjects and releaseCaches below, without
     * checking the stopped flag.
     */
    public void flushObjects() {
        this.memoryOperations.flushObjects();
    }


    public void purgeObjects() {
        this.memoryOperations.purgeObjects();
    }


    public void releaseCaches() {
        this.memoryOperations.releaseCaches();
    }


    private static final int defaultDelayMinutes = 10;


    /**
     * Adds at most the targets for one object to the caller's map and schedules nothing; the
     * caller does that. It checks in this order: constructor by registered entry, then map,
     * collection and memory-structure cache. With batchMode 0 it returns on the first match, and
     * it returns true in every case.
     */
    public boolean collectAccessors(long objectId, String operationName, Map<ActivityTraceTarget, Integer> accessorOps, long timeToLiveInMillis, long operationId) throws ClassNotFoundException {
        CacheEntryDescriptor objectTracker = this.objectRegistry.getObjectById(objectId);
        if (null != objectTracker) {
            accessorOps.put(new ActivityTraceTarget(ActivityTraceTargetType.CONSTRUCTOR_ACCESSOR, objectId, objectTracker.getName(), operationId), Integer.valueOf((int) timeToLiveInMillis));
            if (Operation.batchMode == 0)
                return true;
        }
        String className = null;

        // A failed removal records FAILED. With batchMode non-zero it goes on to fetch the tracker
        // anyway.
        if (!this.objectRegistry.removeById(objectId)) {
            this.logger.info(operationName + STRINGS[8] + objectId + "");
            this.operationStatuses.put(Long.valueOf(operationId), AppAgentOperationStatus.FAILED);
            if (Operation.batchMode == 0)
                return true;
        }

        CachedObjectInfo tracker = this.objectRegistry.getTrackerById(objectId);

        className = tracker.getClassName();

        if (tracker.isMap()) {
            accessorOps.put(new ActivityTraceTarget(ActivityTraceTargetType.MAP_PUT_ACCESSOR, objectId, className, operationId), Integer.valueOf((int) timeToLiveInMillis));
            if (Operation.batchMode == 0)
                return true;
        }
        if (tracker.isCollection()) {
            accessorOps.put(new ActivityTraceTarget(ActivityTraceTargetType.COLLECTION_ADD_ACCESSOR, objectId, className, operationId), Integer.valueOf((int) timeToLiveInMillis));
            if (Operation.batchMode == 0)
                return true;
        }
        Long cacheId = ((ObjectMemoryMonitor) this.objectRegistry).getAggregatedId(Long.valueOf(objectId));
        if (null != cacheId && CacheConfigRegistry.getById(cacheId.longValue()).getType() == ConfigurationInfo.Type.MEMORY_STRUCTURE) {
            accessorOps.put(new ActivityTraceTarget(ActivityTraceTargetType.CACHE_ACCESSOR, objectId, className, operationId), Integer.valueOf((int) timeToLiveInMillis));
        }


        return true;
    }


    /**
     * Ignores its argument and passes -1 to notifyObject instead of an object id.
     */
    public void onGarbageCollect(Object objectTracker) {
        if (this.stopped) return;
        this.memoryOperations.notifyObject(-1L);
    }


    /**
     * Reads minutes under key 9, the same key handleProperties uses for the item count, and falls
     * back to 10 when there are no properties. For example, "3" gives 3 × 60 × 1000 = 180000 ms,
     * and no properties gives 600000.
     */
    private long getDelayMillis(AppAgentOperation operation) {
        int delayMinutes = 10;
        NameValuePair[] commandProperties = operation.getProperties();
        if (null != commandProperties &&
                commandProperties.length > 0) {
            Map<String, String> map = NameValuePair.convertNameValuePairsToMap(commandProperties);

            delayMinutes = StringUtils.toIntDefault(map.get(STRINGS[9]), 10);
        }

        return (delayMinutes * 60 * 1000);
    }


    /**
     * Looks for an id by instance first, then by class name. If neither gives one, nothing is
     * notified.
     */
    public void onObjectEnter(Object object, int threadId) {
        if (this.stopped) {
            return;
        }
        Long objectId = this.objectRegistry.getIdFor(object);

        if (null == objectId &&
                null == (objectId = this.objectRegistry.getIdByName(object.getClass().getName()))) {
            return;
        }
        this.memoryOperations.notifyObject(objectId.longValue());
    }


    /**
     * Reports a diagnostic only when this handler is running, monitoring is on and the object's
     * class id is one the OperationManager tracks.
     */
    public void onTrackedObject(Object object, int threadId) {
        if (this.stopped)
            return;
        if (!MonitorFlags.isMonitoring())
            return;

        Long objectId = this.objectRegistry.getIdByName(object.getClass().getName());

        if (null != objectId &&
                this.trackedObjectStore.isTracked(objectId)) {
            this.objectRegistry.reportDiagnostic(object, threadId, ApplicationDiagnosticDataType.TRACKED_OBJECT);
        }
    }


    /**
     * Releases the ids from the content store first, then queues them as pending in the
     * OperationManager.
     */
    public void releaseObjectIds(Collection<Long> objectIds) {
        if (this.stopped)
            return;
        this.objectContentStore.release(objectIds);
        this.trackedObjectStore.addPending(objectIds);
    }


    /**
     * Merges the statuses in a fixed order, so for a duplicate operation id the later source wins;
     * CollectionMonitor's value overrides all the others. When stopped it returns an empty map and
     * leaves operationStatuses untouched.
     */
    public Map<Long, AppAgentOperationStatus> getOperationStatuses() {
        if (this.stopped) {
            return Collections.emptyMap();
        }
        Map<Long, AppAgentOperationStatus> combined = new HashMap<Long, AppAgentOperationStatus>();
        combined.putAll(this.operationStatuses);
        combined.putAll(this.memoryOperations.getOperationStatuses());
        combined.putAll(this.objectContentStore.getOperationStatuses());
        combined.putAll(this.trackedObjectStore.drainCompletedStatuses());
        combined.putAll(this.collectionMemory.getOperationStatuses());

        // Clears after copying so that each local failure is reported once; a failure added
        // between the copy and the clear is dropped.
        this.operationStatuses.clear();
        return combined;
    }
}
