/*
 * Coordinates hotspot collection. Per-thread HotspotDetector contexts evaluate transaction call
 * graphs against a shared HotspotStore of method entries. When a detector reports, the store's
 * updates are applied to the HotspotSnapshotService tracker and the context is submitted and then
 * reset. Method entries arrive through recordEntry, and queued PendingCalls are drained into it at
 * the start of recordCall. CollectTask and StackTraceWorker run periodically on the slice
 * provider. start() must run before most other methods because it creates the tracker they use,
 * and configuration changes arrive through update() as an Observer.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.HotspotInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.IHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.HotspotStore;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.MethodEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.BoundedQueue;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.HotspotCallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HotspotSnapshotManager implements ClassResolver, Observer {
    /**
     * Depth limit passed to MethodEntry.maybeMarkTrivial by CollectTask.
     */
    static final int MAX_DEPTH = 80;
    /**
     * Created in the static block. bindInterceptors casts it to AFastMethodInterceptor, so it must
     * be one.
     */
    private static final IHotspotInterceptor interceptor;

    private final BciEngine agentServices;

    /**
     * Null until start() runs. pause, recordCall, onCallReturn, suspend and the task classes
     * dereference it.
     */
    private HotspotSnapshotService tracker;

    private final AgentContext kernelContext;

    private final HotspotStore store;

    /**
     * Number of admitted entries. enforceLimit raises it and rolls it back, and CollectTask lowers
     * it and clamps it at 0.
     */
    private final Counter counter;

    private static final Logger log;

    /**
     * Guarded by this object's monitor. markDirty sets it, and CollectTask reads and clears it
     * inside synchronized(owner).
     */
    boolean dirty;

    SliceProvider scheduler;

    /**
     * Together with scheduledHandle, this is changed only inside the synchronized block of
     * updateScheduling, which sets or clears both at once.
     */
    CollectTask task;

    PendingResult scheduledHandle;

    PendingResult scheduledStackTask;

    /**
     * Thread ids flagged through markDisabled. suspend clears the set.
     */
    private final Set<Long> disabledIds = CollectionUtils2.setFromArray(new Long[0]);

    /**
     * Hotspot flag saved by suspend and restored by resume. A resume without an earlier suspend
     * sets the flag to false.
     */
    private boolean wasEnabled = false;

    /**
     * Detectors created lazily by getOrCreateContext, keyed by thread id. The map is
     * unsynchronized and separate from contextRegistry, which is what isIncluded checks.
     */
    private final Map<Long, HotspotDetector> contexts = new HashMap<Long, HotspotDetector>(256);

    private final ContextRegistry contextRegistry = new ContextRegistry();

    /**
     * Lets startWorkers run CleanupTask once, so calling both start and shutdown does not load the
     * configuration twice.
     */
    private volatile boolean initialized;
    /**
     * Holds up to 100 entries under BoundsPolicy.SILENT_FAIL_BOUND_EXCEEDED. offerStackTrace fills
     * it and StackTraceWorker drains it. The static strings array is already set up when this
     * instance initializer reads it.
     */
    private final BoundedQueue<TimedStackTrace> stackTraceQueue = new BoundedQueue<TimedStackTrace>(100, BoundsPolicy.SILENT_FAIL_BOUND_EXCEEDED, strings[15], strings[16]);

    private StackTraceWorker stackTraceTask;

    /**
     * scheduler must be assigned before updateScheduling, which may schedule CollectTask on it.
     * The observer is registered last so that later configuration changes reach update().
     */
    public HotspotSnapshotManager(BciEngine bciEngine, AgentContext kernelContext) {
        pendingCalls = new ConcurrentLinkedQueue<PendingCall>();
        store = new HotspotStore(this);
        counter = new ConcurrentInteger(0);
        this.agentServices = bciEngine;
        this.kernelContext = kernelContext;
        scheduler = ConfigurationRegistry.getSliceProvider();
        updateScheduling();
        SnapshotConfig2.addChangeObserver(this);
    }

    @Override
    public void onData(ConfigData data) {
    }

    /**
     * Returns null when the configuration channel is missing or the agent is not enabled.
     * Otherwise it returns the runtime directory, the file separator and a fixed subdirectory
     * name.
     */
    public String getDataDirectory() {
        IConfigurationChannel conf = AgentRuntime.getHolder().getConfigurationChannel();
        if (conf == null || !conf.isInitializedAndAgentEnabled()) {
            // We are not running the appAgent.
            return null;
        }
        return kernelContext.getAgentRuntimeDir() + File.separator + strings[4];
    }

    /**
     * Builds on getComponentDirectory, so a null from it is passed on. A non-null result means the
     * channel was present and enabled there.
     */
    public String getNodeDirectory() {
        String componentDir = getComponentDirectory();
        IConfigurationChannel conf = AgentRuntime.getHolder().getConfigurationChannel();
        return (componentDir == null) ? null : componentDir + conf.getComponentNodeName() + strings[10];
    }

    public String getComponentDirectory() {
        IConfigurationChannel conf = AgentRuntime.getHolder().getConfigurationChannel();
        if (conf == null || !conf.isInitializedAndAgentEnabled()) {
            // We are not running the appAgent.
            return null;
        }
        return strings[9] + conf.getComponentName() + "";
    }

    /**
     * The interceptors are bound before the tracker exists, and the tracker is registered as a
     * handler with the engine's registry before any worker starts.
     */
    public void start() {
        bindInterceptors();
        tracker = new HotspotSnapshotService(agentServices, this, kernelContext.getConfiguration());
        agentServices.getRegistry().addHandler(tracker);

        if (HotspotController.hotspotEnabled || !agentServices.isAttached()) {
            // Only initialize workers if hotspots are on
            // or the engine is not attached
            startWorkers();
            startStackTask();
        }
    }

    public void stop() {
    }

    /** Once the agent is up, hotspots follow the configuration (applyConfig checks the agent is enabled). */
    public void onAllServicesStarted() {
        HotspotController.applyConfig();
    }

    /**
     * Starts the scheduler and the tracker, then calls the same guarded starters as start().
     * Because of those guards, calling it after start() does not create a second cleanup run or a
     * second stack task.
     */
    public void shutdown() {
        HotspotScheduler.start();
        tracker.start();
        startWorkers();
        startStackTask();

        log.info(strings[8]);
    }

    /**
     * CleanupTask runs on the calling thread. If the configuration does not load, it reschedules
     * itself through the scheduler.
     */
    private void startWorkers() {
        if (!initialized) {
            new CleanupTask(this).run();
            initialized = true;
        }
    }

    /**
     * Pending tracker changes are applied before the tracker stops, so they are not left behind
     * when the scheduler is halted.
     */
    public void pause() {
        tracker.applyPending(true);
        tracker.stop();
        HotspotScheduler.stop();
        log.info(strings[7]);
    }

    public boolean isEnabled() {
        return HotspotController.hotspotEnabled;
    }

    public void addCallStack(StackTraceElement[] stackTrace, CallStackSettings settings, Long threadId) {
        HotspotDetector context = getOrCreateContext(threadId);
        context.recordStack(stackTrace, settings);
    }

    @Override
    public void onTransaction(SnapshotRecorder snapshot) {
        // Don't do anything if global is disabled
        if (!HotspotController.hotspotEnabled) {
            return;
        }

        if (hasCallGraph(snapshot)) {
            recordCall(snapshot.getThreadId(), snapshot.getCallGraph().getRoot());
        }
    }

    /**
     * A transaction counts only when it has a call graph with a root and is not excluded.
     */
    private boolean hasCallGraph(SnapshotRecorder snapshot) {
        return snapshot.getCallGraph() != null && snapshot.getCallGraph().getRoot() != null && !snapshot.isExcluded();
    }

    /**
     * Pending entries are drained first so that evaluate sees them in the store. When the detector
     * reports, every store update is applied to the tracker, the context is submitted, and it is
     * then reset to start a new cycle.
     */
    public void recordCall(Long threadId, CallElement root) {
        // Don't do anything if global is disabled
        if (!HotspotController.hotspotEnabled) {
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug(strings[2] + threadId + strings[0]);
        }
        // Record any pending method entries
        drainPending();

        final HotspotDetector context = getOrCreateContext(threadId);
        boolean report = context.evaluate(root);
        if (report) {
            if (log.isDebugEnabled()) {
                log.debug(strings[1] + threadId + strings[0]);
            }
            int updates = store.applyAll(tracker);

            if (log.isDebugEnabled()) {
                log.debug(strings[3] + Integer.toString(updates));
            }

            tracker.submitTask(context);
            context.reset();
            return;
        }
        
        if (log.isDebugEnabled()) {
        	log.debug("");
        }
    }

    public Map<Long, HotspotDetector> getContexts() {
        return contexts;
    }

    /**
     * Not synchronized. The first call for a thread id creates a detector bound to the shared
     * store and caches it in contexts.
     */
    HotspotDetector getOrCreateContext(Long threadId) {
        HotspotDetector context = contexts.get(threadId);
        if (context == null) {
            context = new HotspotDetector(threadId, store);
            contexts.put(threadId, context);
        }
        return context;
    }

    public void addContexts(Set<HotspotDetector> contexts) {
        contextRegistry.addAll(contexts);
    }

    public void addContext(HotspotDetector context) {
        contextRegistry.add(context);
    }

    // True when hotspots are on and the thread's context is registered
    public boolean isIncluded(long threadId) {
        return isEnabled() && contextRegistry.contains(threadId);
    }

    /**
     * Concurrent queue that drainPending empties at the start of recordCall.
     */
    private final ConcurrentLinkedQueue<PendingCall> pendingCalls;

    /**
     * Each polled call goes through recordEntry, so queued calls with positive ids are rejected
     * there as well.
     */
    private void drainPending() {
        PendingCall call;
        while ((call = pendingCalls.poll()) != null) {
            recordEntry(call.className, call.methodName, call.id);
        }
    }

    public HotspotSnapshotService getTracker() {
        return tracker;
    }

    public int getStoreSize() {
        return store.getMaxId();
    }

    /**
     * An id with no store entry is logged as a warning, and the tracker is left unchanged.
     */
    public void onCallReturn(int methodId) {
        MethodEntry entry = store.getEntryById(methodId);
        if (entry != null) {
            tracker.addMethodNames(entry.className, entry.methodName);
        } else {
            HotspotSnapshotManager.log.warn(strings[11] + methodId);
        }
    }

    public void onCallError(int methodId, short errorCode) {
        MethodEntry entry = store.getEntryById(methodId);
        if (entry != null) {
            log.warn(strings[13] + entry.className + "" + entry.methodName + strings[12] + errorCode);
        } else {
            log.error(strings[14] + methodId);
        }
    }

    /**
     * While hotspots are disabled every thread counts as excluded. Otherwise only ids flagged by
     * markDisabled are excluded.
     */
    public boolean isExcluded(long threadId) {
        if (!isEnabled()) {
            // If off, don't check locks
            return true;
        }
        return disabledIds.contains(threadId);
    }

    /**
     * Set.add returns true only the first time for an id, so each thread is warned about once
     * until suspend clears the set.
     */
    public void markDisabled(long threadId, String what) {
        if (disabledIds.add(threadId)) {
            log.warn(strings[6] + threadId + strings[5] + what + "");
        }
    }

    /**
     * The flag is saved before it is turned off so that resume can restore it. The cleared ids and
     * tracker methods are not restored by resume.
     */
    public void suspend() {
        wasEnabled = HotspotController.hotspotEnabled;
        HotspotController.hotspotEnabled = false;
        disabledIds.clear();
        tracker.clearMethods();
    }

    public void resume() {
        HotspotController.hotspotEnabled = wasEnabled;
    }

    public MethodEntry findEntry(String className, String methodName) {
        return store.findEntry(className, methodName);
    }

    public MethodEntry getEntry(int methodId) {
        return store.getEntryById(methodId);
    }

    /**
     * Calls store.registerMethod and returns its result, the same flag that recordEntry treats as
     * added.
     */
    public boolean hasEntry(int methodId, String className, String methodName) {
        return store.registerMethod(methodId, className, methodName);
    }

    /**
     * Increments first and rolls back on overflow. For example, with a limit of 5 and the counter
     * at 5, the counter goes to 6, which is over 5, so it is decremented back to 5 and false is
     * returned. A limit of 0 or less never refuses.
     */
    boolean enforceLimit() {
        boolean isOk = true;
        int max = SnapshotConfig2.getHotspotLimit();
        int value = counter.incrementAndGet();

        if (max > 0 && value > max) {
            isOk = false;
            counter.decrementAndGet();
        }
        return isOk;
    }

    public synchronized void markDirty() {
        dirty = true;
    }

    /**
     * The configuration flag is read outside the lock. The task and its handle are then created or
     * cancelled together under this monitor, with 120 seconds for both timing arguments and
     * cancel(false) when turning off.
     */
    private void updateScheduling() {
        boolean enabled = SnapshotConfig2.hotspotsEnabled;

        synchronized (this) {
            if (enabled && task == null) {
                task = new CollectTask(this);
                scheduledHandle = scheduler.getSlice(task, 120L, 120L, AgentTimeUnit.SECONDS);
            } else if (!enabled && task != null && scheduledHandle != null) {
                scheduledHandle.cancel(false);
                scheduledHandle = null;
                task = null;
            }
        }
    }

    boolean isHotspotEnabled() {
        return SnapshotConfig2.hotspotsEnabled;
    }

    @Override
    public void update(Observable o, Object arg) {
        updateScheduling();
    }

    /**
     * Static, so it can run before an instance exists. The cast throws ClassCastException if the
     * interceptor is not an AFastMethodInterceptor.
     */
    public static void bindInterceptors() {
        HotspotInterceptorDelegator.bindInterceptor(interceptor);
        FastInterceptorClassRegistry.bindFastInterceptorInstance((AFastMethodInterceptor) interceptor);
    }

    /**
     * The thread id is stored in the timestamp field of TimedStackTrace, and StackTraceWorker
     * later passes that value back as the thread id.
     */
    public void offerStackTrace(StackTraceElement[] stack, long threadId) {
        stackTraceQueue.offer(new TimedStackTrace(stack, threadId));
    }

    public boolean hasPendingStackTraces() {
        return stackTraceQueue.getSizeCounter().isAtLeast(1);
    }

    /**
     * Runs once per instance. The queue is cleared first so that traces offered before the worker
     * existed are discarded.
     */
    private void startStackTask() {
        if (stackTraceTask == null) {
            stackTraceQueue.clear();
            stackTraceTask = new StackTraceWorker(this);
            scheduledStackTask = scheduler.getSlice(stackTraceTask, 120L, 120L, AgentTimeUnit.SECONDS);
        }
    }

    /**
     * Static accessors that give CollectTask, CleanupTask and StackTraceWorker access to private
     * state.
     */
    static HotspotSnapshotService trackerOf(HotspotSnapshotManager manager) {
        return manager.tracker;
    }

    static HotspotStore getStore(HotspotSnapshotManager manager) {
        return manager.store;
    }

    static Counter getCounter(HotspotSnapshotManager manager) {
        return manager.counter;
    }

    static Logger getLogger() {
        return log;
    }

    static BoundedQueue getStackTraceQueue(HotspotSnapshotManager manager) {
        return manager.stackTraceQueue;
    }

    /**
     * Positive ids are rejected with a warning, so only ids of 0 or less are registered. Slashes
     * in class names become dots, for example com/x/Y becomes com.x.Y, before the store lookup.
     */
    @Override
    public void recordEntry(String className, String methodName, int id) {
        // Recorded whether or not hotspots are enabled
        if (id > 0) {
            log.warn(strings[21] + className + "" + methodName + strings[19] + id);
            return;
        }

        String dotName = className.replace('/', '.');
        boolean added = store.registerMethod(id, dotName, methodName);

        if (log.isDebugEnabled()) {
            if (added) {
                log.debug(strings[23] + dotName + "" + methodName + strings[20] + id + strings[18]);
            } else {
                log.debug(strings[17] + dotName + "" + methodName + strings[22]);
            }
        }
    }

    @Override
    public void recordExit(String className, String methodName, int id){
    }

    /**
     * Returns null when the recorder builds no hotspot graph. Otherwise the hotspot graph is
     * wrapped in a new CallGraph.
     */
    public CallGraph buildCallGraph(NonBootHotspotRecorder r, SnapshotExitCall[] callData) {
        HotspotCallGraph hcg = r.buildCallGraph(store, callData);
        if (hcg == null)
            return null;
        CallGraph callGraph = new CallGraph();
        callGraph.setHotspotCallGraph(hcg);
        return callGraph;
    }

    /**
     * Each entry is built at class initialization by decodeChars and then decodeString. This runs
     * before the static block below and before any instance initializer reads the array.
     */
    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),};

    /**
     * A single-character string gets an extra XOR with 0x7d before decodeString applies its keys.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length == 1) chars[0] ^= 0x7d;
        return chars;
    }

    /**
     * Works on the array in place, XORing each character with a key chosen by its index mod 5. For
     * example, index 6 gives 6 % 5 = 1, so key 61. The result is then interned.
     */
    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        for (int i = 0, l = decoded.length; i < l; ++i) {
            char c = decoded[i];
            switch (i % 5) {
                case 0:
                    c ^= 116;
                    break;
                case 1:
                    c ^= 61;
                    break;
                case 2:
                    c ^= 28;
                    break;
                case 3:
                    c ^= 116;
                    break;
                default:
                    c ^= 125;
                    break;
            }
            decoded[i] = c;
        }
        return new String(decoded).intern();
    }

    static {
        // The logger name is decoded the same way as the entries of strings.
        log = Logger.getLogger(decodeString(decodeChars("")));
        interceptor = new BoundHotspotInterceptor();
    }
}
