/*
 * Tracks application objects for memory diagnostics and keeps their bookkeeping inside fixed
 * bounds. Objects reported through interceptor bindings, or handed in directly, are queued per
 * display name until an id exists, and then sampled per id. Named counters are capped by an LRU
 * set, with unassigned descriptors held in a separate overflow set. Many bounded concurrent maps
 * index the same entries by id, by name and by object identity, and removeEntry keeps them in
 * step. The static accessors expose this state to the two tasks the constructor schedules, and
 * sample readings feed per-id averages that drive the policy's track and untrack calls.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MonitorPolicy;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.ObjectContentStore;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigurationPublisher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.util.BoundedConcurrentMap;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.agent.util.NamedCounterMap;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.memory.MemoryConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TextUtil;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.SampledMetric;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.memory.AdvancedMemoryCalculator;
import com.fenvetra.ee.util.memory.MemoryAccessor;
import com.fenvetra.ee.util.memory.MemoryCalculatorFactory;
import com.fenvetra.ee.util.memory.MemoryLogWriter;
import com.fenvetra.ee.util.memory.MemoryStats;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ObjectMemoryMonitor
        implements ObjectMonitorRegistry {
    private static final Logger LOG;
    private static final Logger MEMORY_LOG;
    private static final AgentLogger AGENT_LOG;
    /**
     * Public defaults; DEFAULT_MAX_OBJECTS matches the starting value of maxObjects below.
     */
    public static final int DEFAULT_MAX_OBJECTS = 200;
    public static final int DEFAULT_MAX_SAMPLES = 50;
    public static final int DEFAULT_MAX_OVERFLOW = 50;
    private final int initialCount = 10;
    private final int retentionSeconds = 60;
    /**
     * Cap on idsByObjectName checked by addCounter before it starts evicting from recentObjects;
     * volatile so a setMaxObjects call is seen by other threads at once.
     */
    private volatile int maxObjects = 200;
    private final int maxCollections = 50;
    private final int maxOverflow = 50;
    /**
     * Per-queue limit used by queueEntry for both the pending per-name queues and the per-id
     * sample queues.
     */
    private int maxSamples = 50;
    /**
     * Static and mutable, but read once per instance when maxTrackedObjects is initialised, so
     * changing it later affects only monitors built afterwards.
     */
    public static int defaultCapacity = 250;
    /**
     * Upper bound on objectKeys.size(); checkCapacity refuses new objects once the size reaches
     * this value.
     */
    private int maxTrackedObjects = defaultCapacity;
    /**
     * Set to 1 by applyConfiguration and otherwise only handed out through getGeneration.
     */
    private final AtomicInteger generation = new AtomicInteger(0);
    /**
     * Maps each tracked object to its display-name key using identity comparison, so two equal but
     * distinct objects count as separate entries; getIdFor resolves object to key to id through
     * idsByKey.
     */
    private final ConcurrentMap<Object, String> objectKeys;
    private final ConcurrentMap<Long, SampledMetric> sampledMetrics;
    /**
     * Per-id queues of sampled objects; removeEntry drains the objects in a queue out of
     * objectKeys so that capacity is freed.
     */
    private final ConcurrentMap<Long, SampleQueue<Object>> objectSamples;
    /**
     * Only removed for MEMORY entries in removeEntry; other data types leave their mapping in
     * place.
     */
    private final ConcurrentMap<Long, Long> aggregatedIds;
    private final ConcurrentMap<Long, CacheEntryDescriptor> objectsById;
    private final ConcurrentMap<Long, CachedObjectInfo> entriesById;
    /**
     * Display name to assigned id; whether a name is present here decides which branch queueEntry
     * takes.
     */
    private final ConcurrentMap<String, Long> idsByKey;
    /**
     * Descriptor name to counter id; addCounter reads it to tell known counters from new ones, and
     * evictions remove from it.
     */
    private final ConcurrentMap<String, Long> idsByObjectName;
    /**
     * Recency order for counter names; the value stored is always the lock object, so only the key
     * order matters.
     */
    private final LruMap<String, Object> recentObjects;
    private final LruMap<String, Object> recentOverflow;
    /**
     * Objects queued under a name that has no id yet; entriesByName holds the first
     * CachedObjectInfo seen for the same name.
     */
    private final ConcurrentMap<String, SampleQueue<Object>> samplesByName;
    private final ConcurrentMap<String, CachedObjectInfo> entriesByName;
    /**
     * Descriptors that were not matched to a counter id, kept to at most 50 names by
     * addOverflowEntry using recentOverflow for recency.
     */
    private final ConcurrentMap<String, CacheEntryDescriptor> overflowByName;
    /**
     * AtomicLong per id, read as a snapshot by reportCounter.
     */
    private final Map<Long, AtomicLong> counters;
    private final IConfigurationChannel configChannel;
    private final ConfigurationPublisher configPublisher;
    private final InterceptorRegistry registry;
    private final MemoryAccessor memoryManager;
    /**
     * Starts at 1; applyConfiguration sets it back to 1 and setMode can change it.
     */
    private int mode = 1;
    private final SliceProvider scheduler;
    /**
     * Assigned only through setOperationListener after construction, so it is null until that
     * call.
     */
    private ObjectContentStore operationListener;
    /**
     * False until reset() is called; stop() sets it back to false. Read by other classes through
     * isRunning.
     */
    private volatile boolean running = false;
    private final MemoryStats memoryStats;
    private final MonitorPolicy policy;
    /**
     * Shared monitor object; it also serves as the placeholder value stored in both LRU maps.
     */
    private final Object lock = new Object();
    /**
     * Count of refusals in checkCapacity, used to log at info level only on every 100th refusal.
     */
    private volatile int skipCount = 0;

    /**
     * The static accessors below return this instance's own fields, not new collections, so
     * callers work on the live maps and must respect the same bounds and locking.
     */
    static Logger getLog() {
        return LOG;
    }

    static IConfigurationChannel getConfigChannel(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.configChannel;
    }

    static boolean isRunning(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.running;
    }

    static AtomicInteger getGeneration(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.generation;
    }

    static MemoryAccessor getMemoryManager(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.memoryManager;
    }

    static ConcurrentMap getObjectKeys(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.objectKeys;
    }

    static ConcurrentMap getIdsByKey(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.idsByKey;
    }

    static ConcurrentMap getEntriesById(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.entriesById;
    }

    static ObjectContentStore getOperationListener(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.operationListener;
    }

    static MetricsCollector getMetricsFor(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.getMetrics();
    }

    static ConcurrentMap getAggregatedIds(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.aggregatedIds;
    }

    static void removeEntryFor(final ObjectMemoryMonitor objectMemoryMonitor,
            final ApplicationDiagnosticDataType dataType, final Long id) {
        objectMemoryMonitor.removeEntry(dataType, id);
    }

    static ConcurrentMap getEntriesByName(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.entriesByName;
    }

    static ConcurrentMap getOverflowByName(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.overflowByName;
    }

    static ConcurrentMap getSamplesByName(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.samplesByName;
    }

    static LruMap getRecentOverflow(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.recentOverflow;
    }

    static ConcurrentMap getIdsByObjectName(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.idsByObjectName;
    }

    static ConfigurationPublisher getConfigPublisher(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.configPublisher;
    }

    static LruMap getRecentObjects(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.recentObjects;
    }

    static Object getLock(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.lock;
    }

    static ConcurrentMap getObjectsById(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.objectsById;
    }

    static ConcurrentMap getSampledMetrics(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.sampledMetrics;
    }

    static Map getCounters(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.counters;
    }

    static MemoryStats getMemoryStats(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.memoryStats;
    }

    static ConcurrentMap getObjectSamples(final ObjectMemoryMonitor objectMemoryMonitor) {
        return objectMemoryMonitor.objectSamples;
    }

    static AgentLogger getAgentLog() {
        return AGENT_LOG;
    }

    public ObjectMemoryMonitor(final IConfigurationChannel configChannel, final SliceProvider scheduler,
            final InterceptorRegistry registry, final AgentRuntime runtime, final MonitorPolicy policy) {
        final boolean doOnTrue = singleStep;
        // Every index map is bounded at 500 entries and receives two strings from messages;
        // objectKeys alone uses identity comparison and a reference type from
        // BoundedCollectionDefaults.
        this.objectKeys = new BoundedConcurrentMap<Object, String>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS,
                500, BoundedCollectionDefaults.REFERENCE_TYPE, ObjectMemoryMonitor.messages[11], ObjectMemoryMonitor.messages[9]);
        this.sampledMetrics = new BoundedMap2<Long, SampledMetric>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[16]);
        this.objectSamples = new BoundedMap2<Long, SampleQueue<Object>>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[19]);
        this.aggregatedIds = new BoundedMap2<Long, Long>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[10]);
        this.objectsById = new BoundedMap2<Long, CacheEntryDescriptor>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[17]);
        this.entriesById = new BoundedMap2<Long, CachedObjectInfo>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[18]);
        this.idsByKey = new BoundedMap2<String, Long>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[8]);
        this.idsByObjectName = new BoundedMap2<String, Long>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[12]);
        this.recentObjects = new LruMap<String, Object>(this);
        this.recentOverflow = new LruMap<String, Object>(this);
        this.samplesByName = new BoundedMap2<String, SampleQueue<Object>>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[13]);
        this.entriesByName = new BoundedMap2<String, CachedObjectInfo>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[14]);
        this.overflowByName = new BoundedMap2<String, CacheEntryDescriptor>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[15]);
        this.counters = new NamedCounterMap<Long, AtomicLong>(500, ObjectMemoryMonitor.messages[11],
                ObjectMemoryMonitor.messages[20]);
        this.configChannel = configChannel;
        this.registry = registry;
        // The stats object is shared: it is passed into MemoryAccessor below and also exposed
        // through getMemoryStats.
        this.memoryStats = new MemoryStatsSource(runtime.getEventReporter().getServiceHandle());
        final LoggerAdapter adaptor = new LoggerAdapter(ObjectMemoryMonitor.MEMORY_LOG);
        final MemoryLogWriter writer = new MemoryLogWriter(adaptor, runtime.getKernel().getLogsDir());
        // The ADVANCED calculator type matters, because excludeClasses and includeClasses cast the
        // calculator to AdvancedMemoryCalculator; choosing another type here would make those
        // casts throw ClassCastException.
        this.memoryManager = new MemoryAccessor(runtime.getInstrumentation(), adaptor,
                MemoryCalculatorFactory.CalculatorType.ADVANCED, writer, this.memoryStats);
        this.configPublisher = new ConfigurationPublisher(configChannel);
        (this.scheduler = scheduler).getSlice(new SampleTask(this), 10L, 10L, AgentTimeUnit.SECONDS);
        // Both tasks receive this monitor and reach its state through the static accessors; the
        // first is registered with 10 and 10 seconds, this one with 65 and 60 seconds.
        scheduler.getSlice(new CleanupTask(this), 65L, 60L, AgentTimeUnit.SECONDS);
        this.policy = policy;
        if (doOnTrue) {
            BciEngineState.toggle = !BciEngineState.toggle;
        }
    }

    /**
     * Marks the monitor running and empties every index and counter map. recentObjects and
     * recentOverflow are not cleared, so their recency order survives a reset.
     */
    public void reset() {
        this.running = true;
        this.configPublisher.reset();
        this.entriesById.clear();
        this.objectSamples.clear();
        this.aggregatedIds.clear();
        this.counters.clear();
        this.sampledMetrics.clear();
        this.objectKeys.clear();
        this.objectsById.clear();
        this.entriesById.clear();
        this.idsByObjectName.clear();
        this.idsByKey.clear();
        this.overflowByName.clear();
        this.samplesByName.clear();
        this.entriesByName.clear();
    }

    @Override
    public void setLimit(final int maxMemoryMb) {
        // Both setters delegate straight to the calculator held by memoryManager; no state is kept
        // in this class.
        this.memoryManager.getCalculator().setLimit(maxMemoryMb);
    }

    @Override
    public void setThreshold(final int monitoredPercentage) {
        this.memoryManager.getCalculator().setLevel(monitoredPercentage);
    }

    /**
     * The cast relies on the calculator type chosen in the constructor.
     */
    @Override
    public void excludeClasses(final Set<String> classNames) {
        ((AdvancedMemoryCalculator) this.memoryManager.getCalculator()).setExcludedClasses(classNames);
    }

    @Override
    public void includeClasses(final Set<String> classNames) {
        ((AdvancedMemoryCalculator) this.memoryManager.getCalculator()).setIncludedClasses(classNames);
    }

    public void stop() {
        this.running = false;
    }

    public void setOperationListener(final ObjectContentStore listener) {
        this.operationListener = listener;
    }

    @Override
    public void applyConfiguration(final MemoryConfiguration memoryConfig) {
        // The configuration argument is not read; the method only resets mode and generation to 1.
        this.mode = 1;
        this.generation.set(1);
    }

    @Override
    public void setMaxObjects(final int maxObjects) {
        this.maxObjects = maxObjects;
    }

    @Override
    public void setMaxSamples(final int maxSamples) {
        this.maxSamples = maxSamples;
    }

    @Override
    public void setMaxTrackedObjects(final int maxTrackedObjects) {
        this.maxTrackedObjects = maxTrackedObjects;
    }

    /**
     * Returns true on every path shown. A known name refreshes its recency and records instance
     * count and shallow size for its id. An unknown name goes to the overflow set, after possibly
     * evicting the least recently used counter when the limit is reached. Example: maxObjects is
     * 200, idsByObjectName holds 200 names, recentObjects holds 200, and new name X arrives. The
     * put of X evicts the oldest name A, A's id leaves idsByObjectName, objectsById and
     * entriesById, and X itself is stored only in overflow.
     */
    @Override
    public boolean addCounter(final CacheEntryDescriptor entry) {
        final String key = entry.name;
        final Long counterID = this.idsByObjectName.get(key);
        // Eviction is considered only for a name that has no id and only when the map is already
        // full.
        if (counterID == null && this.idsByObjectName.size() >= this.maxObjects) {
            if (ObjectMemoryMonitor.LOG.isDebugEnabled()) {
                ObjectMemoryMonitor.LOG.debug(ObjectMemoryMonitor.messages[5] + this.maxObjects + ObjectMemoryMonitor.messages[3]);
            }
            Long removedId = null;
            String removedKey = null;
            Map.Entry<String, Object> removedCounter = null;
            // The eviction is done under the recentObjects monitor so that setCaptureEvicted, put
            // and getEvicted see one consistent eviction.
            synchronized (this.recentObjects) {
                if (this.recentObjects.size() >= this.maxObjects) {
                    // the put evicts the least recently used key, which is captured while eviction capture is on
                    try {
                        this.recentObjects.setCaptureEvicted(true);
                        this.recentObjects.put(key, this.lock);
                        removedCounter = this.recentObjects.getEvicted();
                    } finally {
                        this.recentObjects.clearEvicted();
                    }
                    // An eviction happens only if recentObjects itself was full; otherwise nothing
                    // is removed, but the new name has still been added to recency.
                    if (removedCounter != null) {
                        removedKey = removedCounter.getKey();
                        removedId = this.idsByObjectName.remove(removedKey);
                    }
                }
            }
            if (ObjectMemoryMonitor.LOG.isDebugEnabled() && null != removedId) {
                ObjectMemoryMonitor.LOG.debug(String.valueOf(ObjectMemoryMonitor.messages[2]) + removedKey
                        + ObjectMemoryMonitor.messages[1] + removedId + ObjectMemoryMonitor.messages[0]);
            }
            if (null != removedId) {
                // The evicted id is removed from both id-keyed maps and reported to the metrics
                // collector through the overloads that take no value.
                this.objectsById.remove(removedId);
                this.entriesById.remove(removedId);
                this.getMetrics().recordShallowSize(ApplicationDiagnosticDataType.TRACKED_OBJECT, removedId.longValue());
                this.getMetrics().recordInstanceCount(ApplicationDiagnosticDataType.TRACKED_OBJECT, removedId.longValue());
            }
            return this.addOverflowEntry(entry);
        }
        if (counterID == null) {
            return this.addOverflowEntry(entry);
        }
        if (ObjectMemoryMonitor.LOG.isDebugEnabled()) {
            ObjectMemoryMonitor.LOG.debug(ObjectMemoryMonitor.messages[4] + entry);
        }
        // Touching the key moves this counter to most recently used, protecting it from the next
        // eviction.
        synchronized (this.recentObjects) {
            this.recentObjects.put(key, this.lock);
        }
        // The descriptor's createdTime and expiryTime are passed as the values for instance count
        // and shallow size respectively.
        this.getMetrics().recordInstanceCount(ApplicationDiagnosticDataType.TRACKED_OBJECT, counterID.longValue(), entry.createdTime);
        this.getMetrics().recordShallowSize(ApplicationDiagnosticDataType.TRACKED_OBJECT, counterID.longValue(), entry.expiryTime);
        return true;
    }

    /**
     * Always returns true. The limit is the literal 50. Example: 50 overflow names are held and
     * new name Z arrives. recentOverflow evicts its oldest name B, B's descriptor is removed, and
     * Z is stored, so the size stays at 50.
     */
    private boolean addOverflowEntry(final CacheEntryDescriptor entry) {
        String key = null;
        Map.Entry<String, Object> removed = null;
        CacheEntryDescriptor existing = null;
        final String entryKey = entry.name;
        // An existing name, or room below 50, takes the plain store-and-touch branch further down.
        if (!this.overflowByName.containsKey(entryKey) && this.overflowByName.size() >= 50) {
            if (ObjectMemoryMonitor.LOG.isDebugEnabled()) {
                ObjectMemoryMonitor.LOG.debug(ObjectMemoryMonitor.messages[28]);
            }
            synchronized (this.recentOverflow) {
                if (this.recentOverflow.size() >= 50) {
                    try {
                        this.recentOverflow.setCaptureEvicted(true);
                        this.recentOverflow.put(entryKey, this.lock);
                        removed = this.recentOverflow.getEvicted();
                    } finally {
                        this.recentOverflow.clearEvicted();
                    }
                    if (removed != null) {
                        key = removed.getKey();
                        existing = this.overflowByName.remove(key);
                        this.overflowByName.put(entryKey, entry);
                    }
                } else {
                    // Reached when overflowByName is full but recentOverflow is not; the
                    // descriptor is stored without any eviction.
                    this.overflowByName.put(entryKey, entry);
                    this.recentOverflow.put(entryKey, this.lock);
                }
            }
            if (ObjectMemoryMonitor.LOG.isDebugEnabled() && null != existing) {
                ObjectMemoryMonitor.LOG.debug(ObjectMemoryMonitor.messages[30] + key + ObjectMemoryMonitor.messages[31]);
            }
            ObjectMemoryMonitor.LOG.info(ObjectMemoryMonitor.messages[29] + entry);
        } else {
            // The store and the recency update run under the same monitor used by the eviction
            // path, so the two maps change together.
            synchronized (this.recentOverflow) {
                this.overflowByName.put(entryKey, entry);
                this.recentOverflow.put(entryKey, this.lock);
            }
            ObjectMemoryMonitor.LOG.info(ObjectMemoryMonitor.messages[29] + entry);
        }
        return true;
    }

    /**
     * Returns false when capacity is reached or no binding of the interceptor has a
     * CustomCacheBinding scope. Returns true at once for an object already held in objectKeys,
     * compared by identity. Otherwise the first CustomCacheBinding found names the object through
     * its transformer, and a MEMORY CachedObjectInfo is queued. Bindings without a
     * CustomCacheBinding scope are skipped.
     */
    @Override
    public boolean reportDiagnostic(final Object obj, final int interceptorId,
            final ApplicationDiagnosticDataType type) {
        final boolean doOnTrue = singleStep;
        if (this.checkCapacity()) {
            return false;
        }
        if (this.objectKeys.containsKey(obj)) {
            if (ObjectMemoryMonitor.LOG.isTraceEnabled()) {
                ObjectMemoryMonitor.LOG.trace(ObjectMemoryMonitor.messages[47] + obj.getClass().getSimpleName()
                        + ObjectMemoryMonitor.messages[50]);
            }
            return true;
        }
        for (final InterceptorBinding2 binding : this.registry.getInterceptorById(interceptorId).getInterceptors()) {
            final ContextHolder scope = binding.getScope();
            if (!(scope instanceof CustomCacheBinding)) {
                if (doOnTrue) {
                    break;
                }
                continue;
            }
            final CustomCacheBinding customBinding = (CustomCacheBinding) scope;
            final ObjectDataTransformer transformer = customBinding.getTransformer();
            String name = MethodDataGatherer.transformToString(obj, transformer);
            // When the transformer yields null or empty text, the class's fully qualified name is
            // used, so every instance of that class shares one queue.
            if (StringUtils.isEmpty(name)) {
                ObjectMemoryMonitor.LOG.info(ObjectMemoryMonitor.messages[45] + obj.getClass()
                        + ObjectMemoryMonitor.messages[49] + transformer.getTransformerType()
                        + ObjectMemoryMonitor.messages[44]);
                name = obj.getClass().getName();
            }
            // An initial capacity of 2 with load factor 1.0 holds the two entries below without a
            // resize; the second entry carries the current time in epoch milliseconds.
            final Map<String, String> auxInfo = new HashMap<String, String>(2, 1.0f);
            auxInfo.put(ObjectMemoryMonitor.messages[48], ObjectMemoryMonitor.messages[43]);
            auxInfo
                    .put(ObjectMemoryMonitor.messages[46], Long.toString(System.currentTimeMillis()));
            final CachedObjectInfo counter = new CachedObjectInfo(obj, name, name, customBinding
                    .getIdentifyingName(), auxInfo, customBinding.getConfigId(),
                    ApplicationDiagnosticDataType.MEMORY);
            return this.queueEntry(counter);
        }
        return false;
    }

    /**
     * Returns true when objectKeys has reached maxTrackedObjects. Every refusal logs at debug
     * level and notifies the CollectionMonitor singleton, but only every 100th refusal logs at
     * info level. Example: refusals 1 to 99 only increment skipCount, and the 100th logs once and
     * resets it to 0.
     */
    public boolean checkCapacity() {
        if (this.objectKeys.size() < this.maxTrackedObjects) {
            return false;
        }
        if (ObjectMemoryMonitor.LOG.isDebugEnabled()) {
            ObjectMemoryMonitor.LOG.debug(ObjectMemoryMonitor.messages[7] + this.objectKeys.size()
                    + ObjectMemoryMonitor.messages[6]);
        }
        ++this.skipCount;
        if (this.skipCount % 100 == 0) {
            ObjectMemoryMonitor.LOG.info(ObjectMemoryMonitor.messages[7] + this.objectKeys.size()
                    + ObjectMemoryMonitor.messages[6]);
            this.skipCount = 0;
        }
        CollectionMonitor.getInstance().onCapacityReached();
        return true;
    }

    @Override
    public boolean addTracker(final CachedObjectInfo counter) {
        if (this.checkCapacity()) {
            return false;
        }
        return this.queueEntry(counter);
    }

    @Override
    public boolean isTracked(final String trackName) {
        // True when the name is either still pending in entriesByName or already has an id in
        // idsByKey.
        return this.entriesByName.get(trackName) != null || this.idsByKey.get(trackName) != null;
    }

    /**
     * A name without an id collects objects in samplesByName, up to maxSamples per name. Example:
     * with maxSamples 50 and 50 objects queued for a name, the 51st is refused and logged. A name
     * with an id accepts further objects only for MEMORY entries, into objectSamples for that id.
     * COLLECTIONS entries and other data types are logged and refused.
     */
    private boolean queueEntry(final CachedObjectInfo counter) {
        if (counter.getObject() == null) {
            return false;
        }
        final String key = counter.getDisplayName();
        final Long id = this.idsByKey.get(key);
        if (id == null) {
            SampleQueue<Object> queue = this.samplesByName.get(key);
            if (queue != null && queue.size() >= this.maxSamples) {
                ObjectMemoryMonitor.LOG.info(ObjectMemoryMonitor.messages[34] + queue.size()
                        + ObjectMemoryMonitor.messages[35] + key + ObjectMemoryMonitor.messages[38]
                        + counter + ObjectMemoryMonitor.messages[33]);
                return false;
            }
            // putIfAbsent keeps only the first CachedObjectInfo per name and creates the queue
            // only once, even when several threads report the same name at the same time.
            if (this.entriesByName.putIfAbsent(key, counter) == null) {
                ObjectMemoryMonitor.LOG.info(ObjectMemoryMonitor.messages[37] + counter + "");
                this.samplesByName.putIfAbsent(key, new SampleQueue<Object>());
            }
            // The queue is read again because another thread may have created it between the
            // earlier get and the putIfAbsent.
            queue = this.samplesByName.get(key);
            return queue.add(counter.getObject());
        } else {
            if (counter.getDataType() == ApplicationDiagnosticDataType.MEMORY) {
                // When an id is assigned for a MEMORY entry, a queue is expected to exist under
                // that id; get returns null otherwise.
                final SampleQueue<Object> samples = this.objectSamples.get(id);
                if (samples.size() >= this.maxSamples) {
                    ObjectMemoryMonitor.LOG.info(ObjectMemoryMonitor.messages[34] + samples.size()
                            + ObjectMemoryMonitor.messages[35] + key + ObjectMemoryMonitor.messages[38]
                            + counter + ObjectMemoryMonitor.messages[33]);
                    return false;
                }
                samples.add(counter.getObject());
                return true;
            }
            if (counter.getDataType() == ApplicationDiagnosticDataType.COLLECTIONS) {
                ObjectMemoryMonitor.LOG
                        .info(ObjectMemoryMonitor.messages[32] + id + ObjectMemoryMonitor.messages[39] + counter + "");
                if (!singleStep) {
                    return false;
                }
            }
            ObjectMemoryMonitor.LOG.info(ObjectMemoryMonitor.messages[36] + counter);
            return false;
        }
    }

    /**
     * Looked up on each call rather than cached, so it always uses the collector the
     * TransactionMonitorService8 singleton currently returns.
     */
    private MetricsCollector getMetrics() {
        return TransactionMonitorService8.getInstance().getMetricsCollector();
    }

    /**
     * Returns null when the object is not tracked, compared by identity, or when its key has no id
     * assigned yet.
     */
    public Long getIdFor(final Object o) {
        final String key = this.objectKeys.get(o);
        final Long id = (null == key) ? null : this.idsByKey.get(key);
        return id;
    }

    public CacheEntryDescriptor getObjectEntry(final long minId) {
        return this.objectsById.get(minId);
    }

    public CachedObjectInfo getEntryById(final long id) {
        return this.entriesById.get(id);
    }

    @Override
    public void clearCollectionEntries() {
        this.clearEntries(ApplicationDiagnosticDataType.COLLECTIONS);
    }

    /**
     * Drops every counter descriptor and overflow entry. The idsByKey entries whose names belong
     * to those descriptors are removed first, because their names are read from objectsById before
     * that map is cleared. recentObjects and recentOverflow are left untouched.
     */
    @Override
    public void clearObjects() {
        final boolean doOnTrue = singleStep;
        this.idsByObjectName.clear();
        this.overflowByName.clear();
        for (final Long id : this.objectsById.keySet()) {
            final CacheEntryDescriptor entry = this.objectsById.get(id);
            if (null != entry) {
                this.idsByKey.remove(entry.getName());
            }
            if (doOnTrue) {
                break;
            }
        }
        this.objectsById.clear();
    }

    @Override
    public void clearMemoryEntries() {
        this.clearEntries(ApplicationDiagnosticDataType.MEMORY);
    }

    /**
     * Walks the ids in entriesById and removes only the entries whose data type matches; entries
     * of other types stay.
     */
    public void clearEntries(final ApplicationDiagnosticDataType dataType) {
        final boolean doOnTrue = singleStep;
        for (final Long id : this.entriesById.keySet()) {
            this.removeEntry(dataType, id);
            if (doOnTrue) {
                break;
            }
        }
    }

    /**
     * Expects an entry to exist for the id, as it does for ids taken from the entriesById key set.
     * A matching entry is removed from every id-keyed map and from idsByKey. Each object in its
     * sample queue is also removed from objectKeys, which is what lowers the count that
     * checkCapacity compares.
     */
    private void removeEntry(final ApplicationDiagnosticDataType dataType, final Long id) {
        final boolean doOnTrue = singleStep;
        final CachedObjectInfo entry = this.entriesById.get(id);
        if (entry.getDataType() == dataType) {
            this.idsByKey.remove(entry.getDisplayName());
            this.entriesById.remove(id);
            this.counters.remove(id);
            if (dataType == ApplicationDiagnosticDataType.MEMORY) {
                this.aggregatedIds.remove(id);
            }
            this.sampledMetrics.remove(id);
            final SampleQueue<Object> samples = this.objectSamples.remove(id);
            if (samples != null && samples.size() > 0) {
                for (final Object obj : samples.getItems()) {
                    this.objectKeys.remove(obj);
                    if (doOnTrue) {
                        break;
                    }
                }
            }
        }
    }

    public CachedObjectInfo getTrackerById(final long id) {
        return this.entriesById.get(id);
    }

    @Override
    public void untrack(final Object obj) {
    }

    @Override
    public boolean removeById(final long id) {
        return this.objectSamples.get(id) != null && this.objectSamples.get(id).size() > 0;
    }

    public CacheEntryDescriptor getObjectById(final long id) {
        return this.objectsById.get(id);
    }

    public Long getIdByName(final String key) {
        return this.idsByObjectName.get(key);
    }

    public Long getAggregatedId(final Long id) {
        return this.aggregatedIds.get(id);
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public void setMode(final int mode) {
        this.mode = mode;
    }

    /**
     * For each id with a SampledMetric whose entry is MEMORY, passes the count of the deep-size
     * aggregator, not a size, to recordSample, and skips ids whose count is zero. Every id in
     * sampledMetrics is expected to have an entry in entriesById.
     */
    void updateMemorySamples() {
        final boolean doOnTrue = ObjectMemoryMonitor.singleStep;
        for (final Long id : this.sampledMetrics.keySet()) {
            if (this.entriesById.get(id).getDataType() == ApplicationDiagnosticDataType.MEMORY) {
                final MetricAggregator2 aggregator = this.getMetrics().getDeepSizeAggregator(ApplicationDiagnosticDataType.MEMORY, id.longValue());
                if (aggregator.getCount() > 0L) {
                    this.recordSample(ApplicationDiagnosticDataType.MEMORY, id.longValue(), aggregator.getCount());
                }
            }
            if (doOnTrue) {
                break;
            }
        }
    }

    /**
     * Adds a timestamped reading and acts on the resulting average. With an average of 5,
     * policy.track(id) is called and logged only if it returns true. With an average of 0 or
     * below, policy.untrack(id) is called instead. In both cases the average is then recorded as
     * the growth factor. Ids without a SampledMetric are ignored.
     */
    void recordSample(final ApplicationDiagnosticDataType type, final long id, final long used) {
        final SampledMetric metric = this.sampledMetrics.get(id);
        if (null != metric) {
            metric.addSample(System.currentTimeMillis(), used);
            final long avg = metric.getAverage();
            if (avg > 0L) {
                if (this.policy.track(id)) {
                    ObjectMemoryMonitor.LOG.info(String.valueOf(ObjectMemoryMonitor.messages[26])
                            + metric.getName() + "" + id + ObjectMemoryMonitor.messages[21]);
                    if (ObjectMemoryMonitor.singleStep) {
                        if (this.policy.untrack(id)) {
                            ObjectMemoryMonitor.LOG.info(String.valueOf(ObjectMemoryMonitor.messages[27]) + metric.getName()
                                    + "" + id + ObjectMemoryMonitor.messages[22]);
                        }
                    }
                }
            } else if (this.policy.untrack(id)) {
                ObjectMemoryMonitor.LOG.info(String.valueOf(ObjectMemoryMonitor.messages[27]) + metric.getName()
                        + "" + id + ObjectMemoryMonitor.messages[22]);
            }
            this.getMetrics().recordGrowthFactor(type, id, avg);
            if (ObjectMemoryMonitor.LOG.isDebugEnabled()) {
                ObjectMemoryMonitor.LOG
                        .debug(String.valueOf(ObjectMemoryMonitor.messages[24]) + metric.getName()
                                + ObjectMemoryMonitor.messages[23] + id + ObjectMemoryMonitor.messages[25] + avg
                                + "");
            }
        }
    }

    /**
     * The debug message formats the byte count through TextUtil.formatSize; the raw value is what
     * gets recorded as deep size.
     */
    void reportSample(final ApplicationDiagnosticDataType type, final long id, final long used) {
        if (ObjectMemoryMonitor.LOG.isDebugEnabled()) {
            ObjectMemoryMonitor.LOG.debug(String.valueOf(ObjectMemoryMonitor.messages[41]) + type
                    + ObjectMemoryMonitor.messages[42] + id + ObjectMemoryMonitor.messages[40] + TextUtil.formatSize(used) + "");
        }
        this.getMetrics().recordDeepSize(type, id, used);
    }

    /**
     * Records the counter's current value as the deep size for the id; ids without a counter
     * produce no metric.
     */
    void reportCounter(final ApplicationDiagnosticDataType type, final long id) {
        final AtomicLong counter = this.counters.get(id);
        if (null != counter) {
            final long current = counter.longValue();
            this.getMetrics().recordDeepSize(type, id, current);
        }
    }

    public static boolean singleStep;
    /**
     * Holds 52 decoded strings, indices 0 to 51, used for log text and as the labels given to the
     * bounded maps.
     */
    private static final String[] messages;

    static {
        messages = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")) };
    }

    static {
        // This block runs after the one that fills messages, because static initialisers run in
        // textual order; AGENT_LOG reads messages[51], so swapping the two blocks would fail class
        // initialisation.
        LOG = Logger.getLogger(decodeString(encodeChars("")));
        MEMORY_LOG = Logger.getLogger(decodeString(encodeChars("")));
        AGENT_LOG = new LoggerAdapter(Logger.getLogger(ObjectMemoryMonitor.messages[51]));
    }

    /**
     * A one-character input has that character XORed with '&' before decodeString applies the
     * rotating key; longer inputs pass through unchanged.
     */
    private static char[] encodeChars(final String command) {
        final char[] chars = command.toCharArray();
        if (chars.length == 1) {
            final int n = 0;
            chars[n] ^= '&';
        }
        return chars;
    }

    // XORs each character with a five-character rotating key
    private static String decodeString(final char[] chars) {
        // Works on the given array in place; character i is XORed with key position i mod 5, so
        // the key repeats every five characters.
        for (int i = 0, length = chars.length; i < length; ++i) {
            final char[] array = chars;
            final int index = i;
            array[index] ^= switch (i % 5) {
            case 0 -> 'q';
            case 1 -> '\u0010';
            case 2 -> 'Y';
            case 3 -> 'h';
            default -> '&';
            };
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
