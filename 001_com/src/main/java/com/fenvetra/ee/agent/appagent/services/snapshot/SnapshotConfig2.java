package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.KernelContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceConfigException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciCallable;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringCallable;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSettings;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotAgent;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.NonBootHotspotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.util.AgentMonitorHolder;
import com.fenvetra.ee.agent.util.AgentRegistry;
import com.fenvetra.ee.agent.util.DatabaseExitChecker;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElementPool;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCallPool;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.CollectionSizing;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class SnapshotConfig2 implements SnapshotService, ConfigChangeListener, Observer {
    private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));

    public static volatile int snapshotThreadLimit = 20;
    private static final String threadLimitKey = fromXorChars(toXorChars(""));
    public static volatile Counter defaultLimit = new ConcurrentInteger(20);
    public static final String queueSizeKey = fromXorChars(toXorChars(""));
    public static volatile Counter secondaryLimit = new ConcurrentInteger(5);
    private static final String batchSizeKey = fromXorChars(toXorChars(""));
    public static volatile Counter tertiaryLimit = new ConcurrentInteger(50);
    private static final String flushSizeKey = fromXorChars(toXorChars(""));
    public static volatile int maxCallStackDepth = 5;
    private static final String pollIntervalKey = fromXorChars(toXorChars(""));
    public static volatile int maxSnapshotCount = 20;
    // Exit calls quicker (ms) and rarer than these are left out of a snapshot; 0 keeps them all
    public static volatile int MAX_EXIT_CALL_TIME = 0;
    public static volatile int MAX_EXIT_CALL_COUNT = 0;
    // Statements, executions or parameter sets of one statement past which its statistics stop
    public static volatile int MAX_BINDS = 1000;
    // The SQL of database exit calls is normalized even when the call does not ask for it
    public static volatile boolean alwaysNormalizeSql = false;
    // The snapshot entries keep the call stack of their start
    public static volatile boolean captureCallStacks = false;
    // The data gatherers' status values are kept
    public static volatile boolean statusTrackingEnabled = false;
    // The JDBC details are captured for transactions without a snapshot too
    public static volatile boolean snapshotAlways = false;
    private static final String maxRetriesKey = fromXorChars(toXorChars(""));
    public static volatile int snapshotIntervalMs = 100;
    private static final String maxBatchKey = fromXorChars(toXorChars(""));
    public static int maxSnapshotDataSize = 200;
    public static final String payloadLimitKey = fromXorChars(toXorChars(""));
    public static volatile int segmentLimit = 500;
    static final String segmentLimitKey = fromXorChars(toXorChars(""));
    public static volatile int maxExitCalls = 100;
    static final String sessionLimitKey = fromXorChars(toXorChars(""));
    public static volatile int DEFAULT_MAX_SIZE = 100;
    private static final String cacheSizeKey = fromXorChars(toXorChars(""));
    public static final String minFlushCountKey = fromXorChars(toXorChars(""));
    public static final String slowLimitKey = fromXorChars(toXorChars(""));
    public static volatile int sampleInterval = 1000;
    private static final String sampleIntervalKey = fromXorChars(toXorChars(""));
    public static volatile int sampleWindow = 1000;
    private static final String sampleWindowKey = fromXorChars(toXorChars(""));
    public static volatile int minDuration = 2;
    private static final String minDurationKey = fromXorChars(toXorChars(""));
    public static volatile int maxDepth = 1;
    private static final String maxDepthKey = fromXorChars(toXorChars(""));
    public static volatile int hotspotLimit = 20;
    private static final String hotspotLimitKey = fromXorChars(toXorChars(""));
    public static volatile boolean debugEnabled = false;
    private static final String debugEnabledKey = fromXorChars(toXorChars(""));
    public static volatile boolean traceEnabled = true;
    private static final String traceEnabledKey = fromXorChars(toXorChars(""));
    public static volatile int maxCallGraphElements = 10000;
    private static final String maxSamplesKey = fromXorChars(toXorChars(""));
    public static final String maxSnapshotsKey = fromXorChars(toXorChars(""));
    public static final String initialCountKey = fromXorChars(toXorChars(""));
    public static final String maxQueueSizeKey = fromXorChars(toXorChars(""));
    public static final String enabledKey = fromXorChars(toXorChars(""));
    public static final String retryCountKey = fromXorChars(toXorChars(""));
    public static volatile boolean rawSql = false;
    public static final String rawSqlKey = fromXorChars(toXorChars(""));
    public static volatile int minJdbc = 0;
    public static final String minJdbcKey = fromXorChars(toXorChars(""));
    public static volatile int quietTimeMinutes = 10;
    public static final String quietTimeKey = fromXorChars(toXorChars(""));
    public static volatile boolean extendedMode = false;
    public static final String extendedModeKey = fromXorChars(toXorChars(""));
    public static volatile int maxProcessSnapshotDataSize = 200;
    public static final String maxPayloadSizeKey = fromXorChars(toXorChars(""));
    public static volatile int maxExitCallsPerTransaction = 5000;
    public static final String snapshotWindowKey = fromXorChars(toXorChars(""));
    public static volatile int idleTimeout = 1800000;
    public static final String idleTimeoutKey = fromXorChars(toXorChars(""));
    public static volatile int failureThreshold = 2;
    public static final String failureThresholdKey = fromXorChars(toXorChars(""));
    public static volatile boolean diagEnabled = false;
    public static final String diagEnabledKey = fromXorChars(toXorChars(""));
    public static int maxSegmentBytes = 49;
    public static final String maxSegmentBytesKey = fromXorChars(toXorChars(""));
    public static int maxSegmentCount = 999;
    public static final String maxSegmentCountKey = fromXorChars(toXorChars(""));
    public static boolean logCallGraph = false;
    public static final String logCallGraphKey = fromXorChars(toXorChars(""));
    public static final String stallEnabledKey = fromXorChars(toXorChars(""));
    public static volatile boolean stallEnabled = CollectionSizing.getBoolean(stallEnabledKey, false);
    public static final String applyPathKey = fromXorChars(toXorChars(""));
    public static final Counter sampleCounter = new ConcurrentInteger(0);
    public static final String sampleCounterKey = fromXorChars(toXorChars(""));
    public static volatile int sampleLimit = 200;
    private static final String timeoutKey = fromXorChars(toXorChars(""));
    public static volatile int timeoutMillis = 100;
    private static final String drainLimitKey = fromXorChars(toXorChars(""));
    public static volatile int minExitCallDurationMs = 100;
    private static final String maxCallsKey = fromXorChars(toXorChars(""));
    public static volatile int retryLimit = 6000;
    private static final String intervalMsKey = fromXorChars(toXorChars(""));
    public static volatile boolean hotspotsEnabled = false;
    public static final String errorSnapshotsKey = fromXorChars(toXorChars(""));
    public static volatile boolean slowSnapshots = false;
    public static final String slowSnapshotsKey = fromXorChars(toXorChars(""));
    public static volatile boolean stallSnapshots = false;
    public static final String stallSnapshotsKey = fromXorChars(toXorChars(""));
    public static volatile int thresholdMs = Integer.MAX_VALUE;
    public static final String thresholdMsKey = fromXorChars(toXorChars(""));
    public static volatile boolean sessionsEnabled = false;
    public static final String sessionsEnabledKey = fromXorChars(toXorChars(""));
    public static volatile boolean hitLimit = false;
    public static final String hitLimitKey = fromXorChars(toXorChars(""));
    public static volatile boolean callStackOn = false;
    public static final String callStackOnKey = fromXorChars(toXorChars(""));
    public static volatile int snapshotCountLimit = 0;
    public static final String snapshotCountLimitKey = fromXorChars(toXorChars(""));
    public static volatile int minSnapshots = 5;
    public static final String minSnapshotsKey = fromXorChars(toXorChars(""));
    public static volatile int maxSessions = 5;
    public static final String maxSessionsKey = fromXorChars(toXorChars(""));
    public static volatile int maxHits = 5;
    public static final String maxHitsKey = fromXorChars(toXorChars(""));
    public static volatile boolean snapshotsOn = true;
    public static final String snapshotsOnKey = fromXorChars(toXorChars(""));
    // Whether Spring beans are named by the name asked for rather than the bean's own name (its source key is hidden).
    private static volatile boolean captureEnabled = false;
    public static final String captureEnabledKey = fromXorChars(toXorChars(""));
    private static final Observable changeNotifier = new ChangeNotifier();
    private static volatile boolean diagnosticSessions;
    public static final String diagnosticSessionsKey = fromXorChars(toXorChars(""));
    private static volatile int maxStackDepth = 100;
    public static final String maxStackDepthKey = fromXorChars(toXorChars(""));
    private static final String onDemandKey = fromXorChars(toXorChars(""));
    private AgentContext context;
    private static ClassCallTracker registry;
    private TransactionSnapshotService manager;
    private Map<String, String> configValues;
    private HotspotSnapshotManager hotspotManager;
    private static final Set<String> trackedKeys;
    private volatile SavedStaticState savedState;
    private static final String[] labels;

    public String getName() {
        return labels[8];
    }

    public void setServiceContext(AgentContext context) {
        this.context = context;
        context.getKernel().getConfigManager().registerConfigPropertyChangeListener(labels[8], trackedKeys, this);
        BciEngine engine = (BciEngine)context.getComponentFor(BciEngine.class);
        hotspotManager = new HotspotSnapshotManager(engine, context);
    }

    public void configure(ConfigData data) throws ServiceConfigException {
        boolean traceFlag = SnapshotRecorder.traceFlag;
        configValues = data.getProperties();
        PropertyReader config = new PropertyReader(configValues);
        LoggerAdapter logAdapter = new LoggerAdapter(logger);
        snapshotThreadLimit = config.getInt(threadLimitKey, snapshotThreadLimit, logAdapter);
        defaultLimit.setValue(config.getInt(queueSizeKey, defaultLimit.getValue(), logAdapter));
        secondaryLimit.setValue(config.getInt(batchSizeKey, secondaryLimit.getValue(), logAdapter));
        tertiaryLimit.setValue(config.getInt(flushSizeKey, tertiaryLimit.getValue(), logAdapter));
        maxCallStackDepth = config.getInt(pollIntervalKey, maxCallStackDepth, logAdapter);
        timeoutMillis = config.getInt(drainLimitKey, timeoutMillis, logAdapter);
        sampleLimit = config.getInt(timeoutKey, sampleLimit, logAdapter);
        maxSnapshotCount = config.getInt(maxRetriesKey, maxSnapshotCount, logAdapter);
        snapshotIntervalMs = config.getInt(maxBatchKey, snapshotIntervalMs, logAdapter);
        maxSnapshotDataSize = config.getInt(payloadLimitKey, maxSnapshotDataSize, logAdapter);
        minExitCallDurationMs = config.getInt(maxCallsKey, minExitCallDurationMs, logAdapter);
        retryLimit = config.getInt(intervalMsKey, retryLimit, logAdapter);
        segmentLimit = config.getInt(segmentLimitKey, segmentLimit, logAdapter);
        maxExitCalls = config.getInt(sessionLimitKey, maxExitCalls, logAdapter);
        DEFAULT_MAX_SIZE = config.getInt(cacheSizeKey, DEFAULT_MAX_SIZE, logAdapter);
        SnapshotConstants.minFlushCount = config.getInt(minFlushCountKey, SnapshotConstants.minFlushCount, logAdapter);
        SnapshotConstants.slowLimit = config.getInt(slowLimitKey, SnapshotConstants.slowLimit, logAdapter);
        SnapshotConstants.maxSnapshots = config.getInt(maxSnapshotsKey, SnapshotConstants.maxSnapshots, logAdapter);
        SnapshotConstants.initialCount = config.getInt(initialCountKey, SnapshotConstants.initialCount, logAdapter);
        SnapshotConstants.maxQueueSize = config.getInt(maxQueueSizeKey, SnapshotConstants.maxQueueSize, logAdapter);
        SnapshotConstants.enabled = config.getBoolean(enabledKey, SnapshotConstants.enabled, logAdapter);
        rawSql = config.getBoolean(rawSqlKey, rawSql, logAdapter);
        sampleInterval = config.getInt(sampleIntervalKey, sampleInterval, logAdapter);
        minDuration = config.getInt(minDurationKey, minDuration, logAdapter);
        maxDepth = config.getInt(maxDepthKey, maxDepth, logAdapter);
        hotspotLimit = config.getInt(hotspotLimitKey, hotspotLimit, logAdapter);
        debugEnabled = config.getBoolean(debugEnabledKey, debugEnabled, logAdapter);
        hotspotsEnabled = config.getBoolean(errorSnapshotsKey, hotspotsEnabled, logAdapter);
        traceEnabled = config.getBoolean(traceEnabledKey, traceEnabled, logAdapter);
        maxCallGraphElements = config.getInt(maxSamplesKey, maxCallGraphElements, logAdapter);
        minJdbc = config.getInt(minJdbcKey, minJdbc, logAdapter);
        quietTimeMinutes = config.getInt(quietTimeKey, quietTimeMinutes, logAdapter);
        extendedMode = config.getBoolean(extendedModeKey, extendedMode, logAdapter);
        maxProcessSnapshotDataSize = config.getInt(maxPayloadSizeKey, maxProcessSnapshotDataSize, logAdapter);
        maxExitCallsPerTransaction = config.getInt(snapshotWindowKey, maxExitCallsPerTransaction, logAdapter);
        idleTimeout = config.getInt(idleTimeoutKey, idleTimeout, logAdapter);
        failureThreshold = config.getInt(failureThresholdKey, failureThreshold, logAdapter);
        diagEnabled = config.getBoolean(diagEnabledKey, diagEnabled, logAdapter);
        maxSegmentBytes = config.getInt(maxSegmentBytesKey, maxSegmentBytes, logAdapter);
        maxSegmentCount = config.getInt(maxSegmentCountKey, maxSegmentCount, logAdapter);
        logCallGraph = config.getBoolean(logCallGraphKey, logCallGraph, logAdapter);
        stallEnabled = config.getBoolean(stallEnabledKey, stallEnabled, logAdapter);
        slowSnapshots = config.getBoolean(slowSnapshotsKey, slowSnapshots, logAdapter);
        stallSnapshots = config.getBoolean(stallSnapshotsKey, stallSnapshots, logAdapter);
        thresholdMs = config.getInt(thresholdMsKey, thresholdMs, logAdapter);
        hitLimit = config.getBoolean(hitLimitKey, hitLimit, logAdapter);
        snapshotsOn = config.getBoolean(snapshotsOnKey, snapshotsOn, logAdapter);
        captureEnabled = config.getBoolean(captureEnabledKey, captureEnabled, logAdapter);
        sessionsEnabled = config.getBoolean(sessionsEnabledKey, sessionsEnabled, logAdapter);
        callStackOn = config.getBoolean(callStackOnKey, callStackOn, logAdapter);
        snapshotCountLimit = config.getInt(snapshotCountLimitKey, snapshotCountLimit, logAdapter);
        minSnapshots = config.getInt(minSnapshotsKey, minSnapshots, logAdapter);
        maxSessions = config.getInt(maxSessionsKey, maxSessions, logAdapter);
        maxHits = config.getInt(maxHitsKey, maxHits, logAdapter);
        this.applyDebugPath(config.getString(applyPathKey, null, logAdapter));
        sampleCounter.setValue(config.getInt(sampleCounterKey, sampleCounter.getValue(), logAdapter));
        maxStackDepth = config.getInt(maxStackDepthKey, maxStackDepth, logAdapter);
        diagnosticSessions = config.getBoolean(diagnosticSessionsKey, diagnosticSessions, logAdapter);
        logger.info(String.format(labels[5], diagnosticSessions ? labels[7] : labels[6]));
        if (diagnosticSessions) {
            AgentRegistry.getInstance().enable();
        }
        hotspotManager.onData(data);
        changeNotifier.notifyObservers();
        if (traceFlag) {
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
        }
    }

    private void applyDebugPath(String value) {
        if (!StringUtils.isBlank(value)) {
            boolean path = StringUtils.toBoolean(value, false);
            if (AgentMonitorHolder.getMonitor().isActive() != path) {
                logger.info(labels[4] + path);
                AgentMonitorHolder.getMonitor().setActive(path);
                if (!SnapshotRecorder.traceFlag) return;
            }
            logger.info(labels[3] + path + labels[2]);
        }
    }

    public void start() throws ServiceStartException {
        com.fenvetra.ee.agent.configuration.ConfigurationRegistry.applyLimits(minDuration, maxDepth, new LoggerAdapter(logger));
        IKernel kernel = context.getKernel();
        boolean onDemand = StringUtils.toBoolean(configValues.get(onDemandKey), false);
        manager = new TransactionSnapshotService(kernel.getConfigManager().getIConfigChannel(), kernel.getLifeCycleManager().getEventReporter(), configValues, hotspotManager, kernel.getLogsDir(), kernel.getInstrumentation(), context.getConfiguration(), kernel.getConfigManager(), AgentManager.getInstance().isLiteEdition(), onDemand);
        BciEngine engine = (BciEngine)context.getComponentFor(BciEngine.class);
        InterceptorRegistry interceptors = engine.getRegistry();
        registry = new ClassCallTracker(interceptors, ((KernelContext)context).getInstrumentation());
        new SnapshotInterceptorBinder().registerInterceptors(engine, configValues);
        boolean unlimited = TransactionMonitorService8.getInstance().isUnlimitedMode();
        if (unlimited) {
            this.update(null, unlimited);
        }
        TransactionMonitorService8.addChangeObserver(this);
        hotspotManager.start();
    }

    @Override
    public void allServicesStarted() {
        hotspotManager.onAllServicesStarted();
    }

    @Override
    public void stop() throws ServiceStopException {
    }

    public boolean hasActiveSnapshot() {
        return manager.getCallStackSettings().isRawSql();
    }

    public static CallTypeInfo getCallTypeInfo(String name) {
        return registry.getCallTypeInfo(name);
    }

    public void beginSnapshot(TransactionContext transaction) {
        manager.startCapture(transaction);
    }

    public SnapshotDecision getSnapshotState(TransactionContext transaction) {
        return manager.evaluateRequest(transaction);
    }

    public void storeProcessSnapshot(ProcessSnapshotData processSnapshotData) {
        manager.reportProcessSnapshot(processSnapshotData);
    }

    public void attachCallStack(TransactionContext transaction, CallStackMode callStackMode) {
        try {
            manager.captureSnapshot(transaction, callStackMode);
        } catch (Throwable error) {
            logger.error(labels[9] + transaction.getRequestGUID() + "", error);
        }
    }

    public void attachExitCallStack(TransactionContext transaction, TransactionContext transactionContext, CallStackMode callStackMode) {
        try {
            manager.captureExitCall(transaction, transactionContext, callStackMode);
        } catch (Throwable error) {
            logger.error(labels[9] + transaction.getRequestGUID() + "", error);
        }
    }

    public void recordEndTime(TransactionContext transaction, long time) {
        try {
            manager.captureErrorSample(transaction, time);
        } catch (Throwable error) {
            logger.error(labels[11], error);
        }
    }

    public void addHotspot(TransactionContext transaction, NonBootHotspotRecorder nonBootHotspotRecorder) {
        manager.captureHotspot(transaction, nonBootHotspotRecorder);
    }

    public void captureSnapshot(TransactionContext transaction, TransactionContext transactionContext, IConfigurationChannel channel, Thread thread, String threadName, int threadId, boolean flag, long timestamp, int count) {
        manager.reportStallSnapshot(transaction, transactionContext, channel, thread, threadName, threadId, flag, timestamp, count);
    }

    public void completeSnapshot(TransactionContext transaction) {
        try {
            manager.finishSnapshot(transaction);
        } catch (Throwable error) {
            logger.error(labels[0] + transaction.getRequestGUID() + "", error);
        }
    }

    public void registerCall(BciCallable bciCallable, CallType callType) {
        registry.registerCall(bciCallable, callType);
    }

    public void startCall(String name, CallType callType) {
        StringCallable stringCallable = new StringCallable(name);
        registry.registerCall(stringCallable, callType);
    }

    public boolean matchesPattern(String name) {
        return registry.hasCallType(name);
    }

    @Override
    public void startNamedCall(String name, CallType callType, String detail) {
        registry.putCallType(name, callType, detail);
    }

    public static boolean isCaptureEnabled() {
        return captureEnabled;
    }

    public boolean hasSnapshot(TransactionContext transaction) {
        return manager.shouldCapture(transaction);
    }

    public void recordDuration(TransactionContext transaction, long duration) {
        SnapshotRecorder snapshotRecorder = transaction.getSnapshotRecorder();
        if (snapshotRecorder == null) {
            return;
        }
        snapshotRecorder.recordDuration(duration);
    }

    public void onExitCallBegin(TransactionContext transaction, TransactionExitPointType transactionExitPointType, CallNode callNode) {
        boolean traceFlag = SnapshotRecorder.traceFlag;
        SnapshotRecorder recorder = transaction.getSnapshotRecorder();
        if (recorder == null) {
            return;
        }
        if (!this.isDatabaseExit(transactionExitPointType)) {
            recorder.markCallSkipped();
            if (!traceFlag) return;
        }
        if (recorder.getExitCallCount() >= maxExitCalls) {
            recorder.markCallSkipped();
            if (!traceFlag) return;
        }
        recorder.markExitCallTracked();
    }

    private boolean isDatabaseExit(TransactionExitPointType transactionExitPointType) {
        return DatabaseExitChecker.isDatabaseExit(transactionExitPointType);
    }

    public void onExitCallEnd(TransactionContext transaction, SnapshotExitCall snapshotExitCall, TransactionExitPointType transactionExitPointType, CallNode callNode) {
        boolean traceFlag = SnapshotRecorder.traceFlag;
        SnapshotRecorder recorder = transaction.getSnapshotRecorder();
        if (recorder == null) {
            logger.warn(labels[19] + transaction);
            return;
        }
        recorded: {
            if (!this.isDatabaseExit(transactionExitPointType) || snapshotExitCall.hasNestedAsyncCalls()) {
                recorder.addExitCall(snapshotExitCall, callNode);
                if (!traceFlag) break recorded;
            }
            if (recorder.getExitCallCount() < maxExitCalls || snapshotExitCall.hasNestedAsyncCalls()) {
                if (recorder.addExitCall(snapshotExitCall, callNode)) {
                    recorder.onExitCallAdded();
                }
                if (traceFlag) {
                    recorder.getExitCallAggregator().setTruncated(true);
                    recorder.getExitCallAggregator().flush();
                }
            } else {
                recorder.getExitCallAggregator().setTruncated(true);
                recorder.getExitCallAggregator().flush();
            }
        }
        if (!DatabaseExitChecker.isDatabaseExit(transactionExitPointType)) {
            recorder.getExitCallAggregator().add(snapshotExitCall);
        }
    }

    public void addSnapshotExitCall(TransactionContext transaction, SnapshotExitCall snapshotExitCall) {
        SnapshotRecorder recorder = transaction.getSnapshotRecorder();
        if (recorder == null) {
            logger.warn(labels[1] + transaction);
            return;
        }
        recorder.getExitCallAggregator().add(snapshotExitCall);
    }

    @Override
    public void addSnapshotExitCalls(TransactionContext transaction, Map<String, Map<String, SnapshotExitCall>> map) {
        SnapshotRecorder recorder = transaction.getSnapshotRecorder();
        if (recorder == null) {
            logger.warn(labels[1] + transaction);
            return;
        }
        recorder.getExitCallAggregator().addAll(map);
    }

    public void discardExitCall(TransactionContext transaction) {
        SnapshotRecorder snapshotRecorder = transaction.getSnapshotRecorder();
        if (snapshotRecorder != null) {
            snapshotRecorder.discardExitCall();
        }
    }

    // A leaf method of the transaction ran past the sampling threshold: its stack goes to the hotspot manager
    public void addLeafSample(TransactionContext transaction, long startTime) {
        if (hotspotManager != null && transaction.getEntryPoint() != null) {
            hotspotManager.offerStackTrace(Thread.currentThread().getStackTrace(), transaction.getEntryPoint().getId());
        }
    }

    // The snapshot of the transaction of the current thread; null when it has none
    public SnapshotRecorder getSnapshotRecorder() {
        TransactionContext transaction = TransactionMonitorService8.getInstance().getCurrentContext();
        return transaction != null ? transaction.getSnapshotRecorder() : null;
    }

    public void discardSnapshot(TransactionContext transaction) {
        SnapshotRecorder snapshotRecorder = transaction.getSnapshotRecorder();
        if (snapshotRecorder != null) {
            snapshotRecorder.suspend();
        }
    }

    public void releaseSnapshot(TransactionContext transaction) {
        SnapshotRecorder snapshotRecorder = transaction.getSnapshotRecorder();
        if (snapshotRecorder != null) {
            snapshotRecorder.resume();
        }
    }

    public synchronized void onConfigChanged(String serviceName, String key, String value) {
        boolean traceFlag = SnapshotRecorder.traceFlag;
        logger.info(labels[15] + key + labels[17] + value);
        handled: {
            if (key.equals(debugEnabledKey)) {
                debugEnabled = Boolean.parseBoolean(value);
                if (!traceFlag) break handled;
            }
            if (key.equals(rawSqlKey)) {
                rawSql = Boolean.parseBoolean(value);
                if (!traceFlag) break handled;
            }
            if (key.equals(extendedModeKey)) {
                extendedMode = Boolean.parseBoolean(value);
                if (!traceFlag) break handled;
            }
            if (key.equals(diagEnabledKey)) {
                diagEnabled = StringUtils.toBoolean(value, diagEnabled);
                if (!traceFlag) break handled;
            }
            if (key.equals(logCallGraphKey)) {
                logCallGraph = StringUtils.toBoolean(value, logCallGraph);
                if (!traceFlag) break handled;
            }
            if (key.equals(logCallGraphKey)) {
                logCallGraph = StringUtils.toBoolean(value, logCallGraph);
                if (!traceFlag) break handled;
            }
            if (key.equals(stallEnabledKey)) {
                stallEnabled = StringUtils.toBoolean(value, false);
                if (!traceFlag) break handled;
            }
            if (key.equals(applyPathKey)) {
                this.applyDebugPath(value);
                if (!traceFlag) break handled;
            }
            if (key.equals(traceEnabledKey)) {
                traceEnabled = StringUtils.toBoolean(value, traceEnabled);
                if (!traceFlag) break handled;
            }
            if (key.equals(enabledKey)) {
                SnapshotConstants.enabled = StringUtils.toBoolean(value, SnapshotConstants.enabled);
                if (!traceFlag) break handled;
            }
            if (key.equals(onDemandKey)) {
                boolean onDemand = StringUtils.toBoolean(value, false);
                manager.switchCallStackMode(onDemand);
                if (!traceFlag) break handled;
            }
            if (key.equals(errorSnapshotsKey)) {
                hotspotsEnabled = StringUtils.toBoolean(value, hotspotsEnabled);
                if (!traceFlag) break handled;
            }
            if (key.equals(stallSnapshotsKey)) {
                stallSnapshots = StringUtils.toBoolean(value, stallSnapshots);
                if (!traceFlag) break handled;
            }
            if (key.equals(thresholdMsKey)) {
                thresholdMs = StringUtils.toIntDefault(value, thresholdMs);
                if (!traceFlag) break handled;
            }
            if (key.equals(sessionsEnabledKey)) {
                sessionsEnabled = StringUtils.toBoolean(value, sessionsEnabled);
                if (!traceFlag) break handled;
            }
            if (key.equals(hitLimitKey)) {
                hitLimit = StringUtils.toBoolean(value, hitLimit);
                if (!traceFlag) break handled;
            }
            if (key.equals(callStackOnKey)) {
                callStackOn = StringUtils.toBoolean(value, callStackOn);
                if (!traceFlag) break handled;
            }
            if (key.equals(snapshotsOnKey)) {
                snapshotsOn = StringUtils.toBoolean(value, snapshotsOn);
                if (!traceFlag) break handled;
            }
            if (key.equals(diagnosticSessionsKey)) {
                boolean enabled = StringUtils.toBoolean(value, diagnosticSessions);
                if (diagnosticSessions != enabled) {
                    diagnosticSessions = enabled;
                    if (diagnosticSessions) {
                        AgentRegistry.getInstance().enable();
                        if (traceFlag) {
                            AgentRegistry.getInstance().disable();
                        }
                    } else {
                        AgentRegistry.getInstance().disable();
                    }
                    logger.info(String.format(labels[16], diagnosticSessions ? labels[7] : labels[6]));
                }
                if (!traceFlag) break handled;
            }
            int number = StringUtils.toIntOrMinusOne(value);
            if (number < 0) {
                logger.warn(labels[18] + key + labels[14] + value);
                return;
            }
            // While savedState is set, new values go to it instead of the live limits.
            if (key.equals(threadLimitKey)) {
                if (savedState != null) {
                    savedState.savedSnapshotThreadLimit = number;
                    if (!traceFlag) break handled;
                }
                snapshotThreadLimit = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(queueSizeKey)) {
                if (savedState != null) {
                    savedState.savedPendingCalls = number;
                    if (!traceFlag) break handled;
                }
                defaultLimit.setValue(number);
                if (!traceFlag) break handled;
            }
            if (key.equals(batchSizeKey)) {
                if (savedState != null) {
                    savedState.savedCallStack = number;
                    if (!traceFlag) break handled;
                }
                secondaryLimit.setValue(number);
                if (!traceFlag) break handled;
            }
            if (key.equals(flushSizeKey)) {
                tertiaryLimit.setValue(number);
                if (!traceFlag) break handled;
            }
            if (key.equals(pollIntervalKey)) {
                if (savedState != null) {
                    savedState.savedMaxCallStackDepth = number;
                    if (!traceFlag) break handled;
                }
                maxCallStackDepth = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(drainLimitKey)) {
                if (savedState != null) {
                    savedState.savedTimeoutMillis = number;
                    if (!traceFlag) break handled;
                }
                timeoutMillis = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(timeoutKey)) {
                if (savedState != null) {
                    savedState.savedSampleLimit = number;
                    if (!traceFlag) break handled;
                }
                sampleLimit = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxRetriesKey)) {
                if (savedState != null) {
                    savedState.savedMaxSnapshotCount = number;
                    if (!traceFlag) break handled;
                }
                maxSnapshotCount = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxBatchKey)) {
                if (savedState != null) {
                    savedState.savedSnapshotIntervalMs = number;
                    if (!traceFlag) break handled;
                }
                snapshotIntervalMs = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(payloadLimitKey)) {
                maxSnapshotDataSize = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxCallsKey)) {
                if (savedState != null) {
                    savedState.savedQueueLimit = number;
                    if (!traceFlag) break handled;
                }
                minExitCallDurationMs = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(intervalMsKey)) {
                if (savedState != null) {
                    savedState.savedRetryLimit = number;
                    if (!traceFlag) break handled;
                }
                retryLimit = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(segmentLimitKey)) {
                segmentLimit = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(sessionLimitKey)) {
                maxExitCalls = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(cacheSizeKey)) {
                DEFAULT_MAX_SIZE = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(minFlushCountKey)) {
                if (savedState != null) {
                    savedState.savedMinFlushCount = number;
                    if (!traceFlag) break handled;
                }
                SnapshotConstants.minFlushCount = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(sampleIntervalKey)) {
                sampleInterval = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(minDurationKey)) {
                minDuration = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxDepthKey)) {
                maxDepth = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(hotspotLimitKey)) {
                hotspotLimit = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(slowLimitKey)) {
                SnapshotConstants.slowLimit = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxSnapshotsKey)) {
                SnapshotConstants.maxSnapshots = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(initialCountKey)) {
                SnapshotConstants.initialCount = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxQueueSizeKey)) {
                SnapshotConstants.maxQueueSize = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(minJdbcKey)) {
                minJdbc = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(quietTimeKey)) {
                quietTimeMinutes = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxPayloadSizeKey)) {
                maxProcessSnapshotDataSize = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(snapshotWindowKey)) {
                maxExitCallsPerTransaction = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(idleTimeoutKey)) {
                idleTimeout = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(failureThresholdKey)) {
                failureThreshold = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxSegmentBytesKey)) {
                maxSegmentBytes = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxSegmentCountKey)) {
                maxSegmentCount = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(sampleCounterKey)) {
                sampleCounter.setValue(number);
                if (!traceFlag) break handled;
            }
            if (key.equals(snapshotCountLimitKey)) {
                snapshotCountLimit = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(minSnapshotsKey)) {
                minSnapshots = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxSessionsKey)) {
                maxSessions = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxHitsKey)) {
                maxHits = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(retryCountKey)) {
                SnapshotConstants.retryCount = number;
                if (!traceFlag) break handled;
            }
            if (key.equals(maxStackDepthKey)) {
                maxStackDepth = number;
                if (!traceFlag) break handled;
            }
            logger.info(labels[12] + key + labels[13]);
        }
        changeNotifier.notifyObservers();
    }

    @Override
    public void hotDisable() {
        manager.setCallStackEnabled(false);
        HotspotSnapshotAgent.resetHotspotArray();
        ResolvedCallPool.clearPools();
        CallElementPool.clearPool();
        hotspotManager.suspend();
    }

    @Override
    public void hotEnable() {
        manager.setCallStackEnabled(true);
        hotspotManager.resume();
    }

    public int getSlowCallThreshold() {
        if (SnapshotConstants.minFlushCount != 10) {
            return SnapshotConstants.minFlushCount;
        }
        return manager.getCallStackSettings().getMinJdbcDuration();
    }

    public int getErrorCount() {
        return SnapshotConstants.maxQueueSize;
    }

    public void setActive(boolean extended) {
        manager.getCallStackSettings().setExtendedMode(extended);
    }

    public int getSnapshotCount() {
        return getSlowCallThreshold();
    }

    public boolean isSnapshotting() {
        return SnapshotConstants.enabled;
    }

    public void flush() {
    }

    public CallStackSettings getCallStackRecorder() {
        return manager.getCallStackSettings();
    }

    public HotspotSnapshotManager getHotspotRecorder() {
        return hotspotManager;
    }

    public void reset() {
        manager.reportDebugEvent();
    }

    public boolean isHotspotEnabled(long time) {
        return manager.hasSnapshotFor(time);
    }

    public static boolean isSlowSnapshots() {
        return slowSnapshots;
    }

    public static boolean isStallSnapshots() {
        return stallSnapshots;
    }

    public static int getThresholdMs() {
        return thresholdMs;
    }

    public static boolean isSessionsEnabled() {
        return sessionsEnabled;
    }

    public static boolean isHitLimit() {
        return hitLimit;
    }

    public static boolean isCallStackOn() {
        return callStackOn;
    }

    public static boolean isSnapshotsOn() {
        return snapshotsOn;
    }

    public static int getSnapshotCountLimit() {
        return snapshotCountLimit;
    }

    public static void addChangeObserver(Observer observer) {
        changeNotifier.addObserver(observer);
    }

    public static void removeChangeObserver(Observer observer) {
        changeNotifier.deleteObserver(observer);
    }

    @Override
    public void addListener(SnapshotStrategy snapshotStrategy) {
        manager.addListener(snapshotStrategy);
    }

    @Override
    public void removeListener(SnapshotStrategy snapshotStrategy) {
        manager.removeListener(snapshotStrategy);
    }

    public static int getMinSnapshots() {
        return minSnapshots;
    }

    public static int getMaxSessions() {
        return maxSessions;
    }

    public static int getMaxHits() {
        return maxHits;
    }

    @Override
    public synchronized void update(Observable observable, Object object) {
        if (object instanceof Boolean) {
            boolean enabled = (Boolean)object;
            logger.info(String.format(labels[10], Boolean.toString(enabled)));
            if (enabled) {
                this.resetLimits();
                if (!SnapshotRecorder.traceFlag) return;
            }
            this.restoreState();
        }
    }

    private void initSavedState() {
        savedState = new SavedStaticState();
    }

    private void resetLimits() {
        this.initSavedState();
        snapshotThreadLimit = Integer.MAX_VALUE;
        defaultLimit = new ConcurrentInteger(Integer.MAX_VALUE);
        secondaryLimit = new ConcurrentInteger(Integer.MAX_VALUE);
        maxCallStackDepth = Integer.MAX_VALUE;
        maxSnapshotCount = Integer.MAX_VALUE;
        snapshotIntervalMs = Integer.MAX_VALUE;
        SnapshotConstants.minFlushCount = Integer.MIN_VALUE;
        sampleLimit = Integer.MAX_VALUE;
        minExitCallDurationMs = Integer.MAX_VALUE;
        timeoutMillis = Integer.MAX_VALUE;
        retryLimit = Integer.MAX_VALUE;
    }

    private void restoreState() {
        if (savedState != null) {
            savedState.restore();
            savedState = null;
        }
    }

    public static boolean isDiagnosticSessions() {
        return diagnosticSessions;
    }

    public static int getMaxStackDepth() {
        return maxStackDepth;
    }

    public static int getHotspotLimit() {
        return hotspotLimit;
    }

    public static int getMaxDepth() {
        return maxDepth;
    }

    public static boolean isBootSnapshotEnabled() {
        return diagEnabled;
    }

    public static boolean isDeepTracingEnabled() {
        return debugEnabled;
    }

    public static boolean isCollectCpuEnabled() {
        return traceEnabled;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            int first = 0;
            chars[first] = (char)(chars[first] ^ 62);
        }
        return chars;
    }

    // XORs each char with a five-value rolling key.
    private static String fromXorChars(char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            int position = index;
            index = position + 1;
            char current = chars[position];
            char key = switch (position % 5) {
                case 0 -> (char)'R';
                case 1 -> (char)'\u0003';
                case 2 -> (char)'\u0001';
                case 3 -> (char)'b';
                default -> (char)'>';
            };
            current = (char)(current ^ key);
            chars[position] = current;
        }
        return new String(chars).intern();
    }

    static {
        String[] stringArray = new String[20];
        stringArray[0] = fromXorChars(toXorChars(""));
        stringArray[1] = fromXorChars(toXorChars(""));
        stringArray[2] = fromXorChars(toXorChars(""));
        stringArray[3] = fromXorChars(toXorChars(""));
        stringArray[4] = fromXorChars(toXorChars(""));
        stringArray[5] = fromXorChars(toXorChars(""));
        stringArray[6] = fromXorChars(toXorChars(""));
        stringArray[7] = fromXorChars(toXorChars(""));
        stringArray[8] = fromXorChars(toXorChars(""));
        stringArray[9] = fromXorChars(toXorChars(""));
        stringArray[10] = fromXorChars(toXorChars(""));
        stringArray[11] = fromXorChars(toXorChars(""));
        stringArray[12] = fromXorChars(toXorChars(""));
        stringArray[13] = fromXorChars(toXorChars(""));
        stringArray[14] = fromXorChars(toXorChars(""));
        stringArray[15] = fromXorChars(toXorChars(""));
        stringArray[16] = fromXorChars(toXorChars(""));
        stringArray[17] = fromXorChars(toXorChars(""));
        stringArray[18] = fromXorChars(toXorChars(""));
        stringArray[19] = fromXorChars(toXorChars(""));
        labels = stringArray;
        trackedKeys = new HashSet<>(16);
        trackedKeys.add(threadLimitKey);
        trackedKeys.add(queueSizeKey);
        trackedKeys.add(batchSizeKey);
        trackedKeys.add(flushSizeKey);
        trackedKeys.add(pollIntervalKey);
        trackedKeys.add(maxRetriesKey);
        trackedKeys.add(maxBatchKey);
        trackedKeys.add(payloadLimitKey);
        trackedKeys.add(segmentLimitKey);
        trackedKeys.add(sessionLimitKey);
        trackedKeys.add(cacheSizeKey);
        trackedKeys.add(minFlushCountKey);
        trackedKeys.add(sampleIntervalKey);
        trackedKeys.add(minDurationKey);
        trackedKeys.add(maxDepthKey);
        trackedKeys.add(hotspotLimitKey);
        trackedKeys.add(debugEnabledKey);
        trackedKeys.add(slowLimitKey);
        trackedKeys.add(maxSnapshotsKey);
        trackedKeys.add(rawSqlKey);
        trackedKeys.add(minJdbcKey);
        trackedKeys.add(quietTimeKey);
        trackedKeys.add(extendedModeKey);
        trackedKeys.add(maxPayloadSizeKey);
        trackedKeys.add(snapshotWindowKey);
        trackedKeys.add(idleTimeoutKey);
        trackedKeys.add(failureThresholdKey);
        trackedKeys.add(diagEnabledKey);
        trackedKeys.add(maxSegmentBytesKey);
        trackedKeys.add(maxSegmentCountKey);
        trackedKeys.add(logCallGraphKey);
        trackedKeys.add(stallEnabledKey);
        trackedKeys.add(applyPathKey);
        trackedKeys.add(traceEnabledKey);
        trackedKeys.add(sampleCounterKey);
        trackedKeys.add(drainLimitKey);
        trackedKeys.add(timeoutKey);
        trackedKeys.add(maxCallsKey);
        trackedKeys.add(intervalMsKey);
        trackedKeys.add(initialCountKey);
        trackedKeys.add(onDemandKey);
        trackedKeys.add(errorSnapshotsKey);
        trackedKeys.add(slowSnapshotsKey);
        trackedKeys.add(stallSnapshotsKey);
        trackedKeys.add(thresholdMsKey);
        trackedKeys.add(sessionsEnabledKey);
        trackedKeys.add(hitLimitKey);
        trackedKeys.add(callStackOnKey);
        trackedKeys.add(snapshotsOnKey);
        trackedKeys.add(snapshotCountLimitKey);
        trackedKeys.add(minSnapshotsKey);
        trackedKeys.add(maxSessionsKey);
        trackedKeys.add(maxHitsKey);
        trackedKeys.add(retryCountKey);
        trackedKeys.add(diagnosticSessionsKey);
        trackedKeys.add(maxStackDepthKey);
    }
}
