package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.NonBootHotspotRecorder;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendDiscoveryDispatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointDiagnosticsReporter;
import com.fenvetra.ee.rest.controller.request.BusinessTransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ClassPatternRegistrar;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigurableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsRecorder2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMContextState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorConfigManager;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregationListener;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.rest.controller.request.ExcludedBT;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.spi.SliceProvider;

import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.IBootTransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ThresholdManager;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ThreadTimingContext;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

/**
 * The transaction monitor context: what the monitor's parts reach through the service (its kernel services,
 * its configuration, the transaction state of the current thread). The service creates one and hands it the
 * services of the agent runtime in {@link #init}.
 */
public class TransactionMonitorContext implements AgentContext2, LifecycleListener {
    private AgentContext context;
    private MetricService metricService;
    private EventService eventService;
    private SnapshotService snapshotService;
    private IConfigManager configManager;
    private BciEngine bciEngine;
    private SliceProvider sliceProvider;
    /**
     * The components registered by exit point type.
     */
    private ConfigurableComponent[] components = new ConfigurableComponent[0];
    /**
     * The service properties, as configured and as changed since.
     */
    private final Map<String, String> properties = new HashMap<String, String>();
    private TransactionMonitorListener listener;
    /**
     * The backends the transactions call, resolved and pending.
     */
    private ExitCallRegistry exitCallRegistry;
    /**
     * Hands the controller's backend detection rules to the exit point components.
     */
    private BackendDiscoveryDispatcher backendRegistry;
    /**
     * Reports the service endpoints' diagnostic data, each payload bounded by the snapshot payload size.
     */
    private ServiceEndpointDiagnosticsReporter payloadConfig;
    /**
     * The business transaction registry.
     */
    private TransactionManager transactionManager;
    /**
     * The error detection rules: exceptions, logged errors, HTTP error codes.
     */
    private ErrorConfigManager errorConfigManager;
    /**
     * The exit call metrics of the transactions, and the info point metrics.
     */
    private MetricsRecorder metricsRecorder;
    private MetricsRecorder2 metricsRecorder2;
    private ClassPatternRegistrar classPatternRegistrar;
    /**
     * The business transactions the controller excluded, by name and entry point type.
     */
    private volatile Set<ExcludedBT> excludedBTs = Collections.emptySet();
    /**
     * Builds the correlation headers of the transactions' exit calls.
     */
    private final CorrelationHeaderProvider headerFactory = new CorrelationHeaderProvider();
    /**
     * The most business transactions (entry points) registered at once; by default as many as the registry keeps
     * ids and configurations of (500).
     */
    public final ConcurrentInteger entryPointLimit = new ConcurrentInteger(500);
    private ThresholdManager thresholdManager;
    private StringArrayCache nameCache;
    private MetricAggregationService metricsAggregator;
    private final NodeGenerator nodeGenerator = new NodeGenerator();
    private final SqlAnalyticsHandler sqlAnalyticsHandler = new SqlAnalyticsHandler();
    private final DiscoveryCache discoveryCache = new DiscoveryCache();
    /**
     * The transactions that go on in other threads than the one that began them, until they end.
     */
    private final Set<TransactionContext> asyncTransactions =
            Collections.newSetFromMap(new ConcurrentHashMap<TransactionContext, Boolean>());
    /**
     * The member names allowed per tier and entity.
     */
    private final Map<String, Set<String>> allowedNames = new ConcurrentHashMap<String, Set<String>>();
    /**
     * The thread timings (paused while a pojo method runs) of the running transactions, until they end.
     */
    private final Map<TransactionContext, ThreadTimingContext> threadTimings = new ConcurrentHashMap<TransactionContext, ThreadTimingContext>();
    private final CallTypeRegistry callTypeRegistry = new CallTypeRegistry();
    private volatile boolean started;
    private volatile boolean debugEnabled;
    /** The name of the REST application the first served request told (read by the Jersey entry interceptors). */
    private volatile String serviceName;
    /**
     * The most backends registered at once: as many as the exit call registry keeps pending.
     */
    private volatile int maxBackendCount = 500;
    private volatile boolean backendNamingEnabled;
    private volatile boolean clearErrorSegment;
    /**
     * Whether the parameters of a POST request whose body was not read yet are left unread (by the naming rules too).
     */
    private volatile boolean parameterParsingDisabled;
    private volatile boolean namingDisabled;
    private volatile boolean splitEnabled;
    private volatile boolean urlNamingEnabled;
    private volatile boolean xmlBindingEnabled;
    private volatile boolean legacyCache;
    /** Whether POJO entry points may be discovered, and whether exit calls are only correlated (no transaction begun). */
    private volatile boolean discoveryEnabled;
    private volatile boolean correlationOnly;
    /** The names of the gated objects the entry interceptors saw. */
    private final Set<String> nameCollector = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * The requests the entry points left untracked, and the correlated requests no transaction was continued for.
     */
    private final AtomicLong skippedRequests = new AtomicLong();
    private final AtomicLong ignoredRequests = new AtomicLong();
    /**
     * The rule set the trackers of asynchronous transactions are given; none unless configured.
     */
    private volatile TrackerSettings trackerSettings;

    public void init(AgentContext context, MetricService metricService, EventService eventService,
            SnapshotService snapshotService, IConfigManager confManager, BciEngine bciEngine, SliceProvider sliceProvider) {
        this.context = context;
        this.metricService = metricService;
        this.eventService = eventService;
        this.snapshotService = snapshotService;
        this.configManager = confManager;
        this.bciEngine = bciEngine;
        this.sliceProvider = sliceProvider;
        this.listener = new LoggingTransactionMonitorListener();
        this.exitCallRegistry = new ExitCallRegistry(this);
        this.backendRegistry = new BackendDiscoveryDispatcher(exitCallRegistry);
        this.transactionManager = new BusinessTransactionRegistry(getConfigurationChannel(), listener, sliceProvider,
                exitCallRegistry, this);
        this.errorConfigManager = new ErrorConfigManager(bciEngine, confManager, eventService);
        this.metricsRecorder = new MetricsRecorder(metricService, this);
        this.metricsRecorder2 = new MetricsRecorder2(metricService);
        this.classPatternRegistrar = new ClassPatternRegistrar(confManager, bciEngine);
        this.nameCache = new StringArrayCache(this);
        this.metricsAggregator = new MetricAggregationService();
        this.payloadConfig = new ServiceEndpointDiagnosticsReporter(sliceProvider,
                new ConfigurationPublisher(getConfigurationChannel()), eventService);
    }

    public AgentContext getAgentContext() { return context; }
    public MetricService getMetricService() { return metricService; }
    public EventService getEventService() { return eventService; }
    public SnapshotService getSnapshotService() { return snapshotService; }
    public IConfigManager getConfigManager() { return configManager; }
    public BciEngine getBciEngine() { return bciEngine; }
    public TransactionMonitorListener getListener() { return listener; }
    public TransactionManager getTransactionManager() { return transactionManager; }
    public CorrelationHeaderProvider getHeaderFactory() { return headerFactory; }
    public ErrorConfigManager getErrorConfigManager() { return errorConfigManager; }
    public MetricsRecorder getMetricsRecorder() { return metricsRecorder; }
    public MetricsRecorder2 getMetricsRecorder2() { return metricsRecorder2; }
    public ClassPatternRegistrar getClassPatternRegistrar() { return classPatternRegistrar; }

    /**
     * @return the channel to the controller: the agent's and its component's identity and state
     */
    public IConfigurationChannel getConfigurationChannel() {
        return configManager.getIConfigChannel();
    }

    public void setComponents(ConfigurableComponent[] components) {
        this.components = components;
    }

    /**
     * Turns the business transaction registry and the registered components on or off.
     */
    public void setEnabled(boolean enabled) {
        transactionManager.setEnabled(enabled);
        for (ConfigurableComponent component : components) {
            if (component != null) component.setEnabled(enabled);
        }
    }

    public void disable() { setEnabled(false); }
    public void enable() { setEnabled(true); }

    /**
     * Told when the service is disabled: the registered transactions are dropped, the error rules and metrics reset.
     */
    public void onStart() {
        transactionManager.reset();
        errorConfigManager.onStart();
        metricsRecorder.onStart();
        metricsRecorder2.onStart();
    }

    public void onStop() {
        errorConfigManager.onStop();
        metricsRecorder.onStop();
        metricsRecorder2.onStop();
        metricsAggregator.stop();
    }

    public void applyConfig(ConfigData configData) {
        synchronized (properties) {
            properties.putAll(configData.getProperties());
        }
    }

    public void onConfigValue(String key, String value, String configName) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    /**
     * @return the values of a comma separated list property, none if the property is not set
     */
    public String[] getStringArrayProperty(String key) {
        String value;
        synchronized (properties) {
            value = properties.get(key);
        }
        return StringUtils.splitToArray(value);
    }

    public ExitPointConfig getExitPointConfig() {
        return TransactionMonitorService8.getInstance().getExitPointConfig();
    }

    public MetricsCollector getMetricsCollector() {
        return TransactionMonitorService8.getInstance().getMetricsCollector();
    }

    public void addObserver(Observer observer) {
        TransactionMonitorService8.addChangeObserver(observer);
    }

    public void setExcludedBTs(Set<ExcludedBT> excludedControllerBTList) { this.excludedBTs = excludedControllerBTList; }
    public Set<ExcludedBT> getExcludedBTs() { return excludedBTs; }

    /**
     * @return whether the controller excluded the business transaction of this name and entry point type
     */
    public boolean isSuppressed(String name, TransactionEntryPointType type) {
        return excludedBTs.contains(new ExcludedBT(name, type));
    }

    // snapshots of the transactions are the snapshot service's

    public void attachCallStack(TransactionContext context, CallStackMode callStackMode) {
        snapshotService.attachCallStack(context, callStackMode);
    }

    /**
     * Samples a snapshot of a transaction that ended with errors.
     */
    public void reportErrors(TransactionContext context, long time) {
        snapshotService.recordEndTime(context, time);
    }

    // the transaction state of the current thread

    public TransactionMonitorHandle getHandle() {
        return TransactionMonitorService8.getInstance().getHandle();
    }

    public TransactionContext getCurrentContext() { return getHandle().getRootHandler(); }
    public TransactionContext getCurrentTransaction() { return getCurrentContext(); }
    public void setCurrentContext(TransactionContext txContext) { getHandle().setRootHandler(txContext); }
    public EUMContextState getEumContextState() { return getHandle().getEumState(); }
    public boolean isCapturingData() { return getHandle().isCapturingData(); }
    public boolean isAsync() { return getHandle().isAsync(); }
    public boolean isFrozen() { return getHandle().isFrozen(); }
    public boolean isRunning() { return !getHandle().isSuspended(); }
    public void resetState() { getHandle().clearState(); }
    public void flushAll() { getHandle().flushBuffers(); }

    public ThresholdManager getThresholdManager() { return thresholdManager; }
    public void setThresholdManager(ThresholdManager thresholdManager) { this.thresholdManager = thresholdManager; }
    public StringArrayCache getNameCache() { return nameCache; }
    public MetricAggregationService getMetricsAggregator() { return metricsAggregator; }
    public NodeGenerator getNodeGenerator() { return nodeGenerator; }
    public CallTypeRegistry getCallTypeRegistry() { return callTypeRegistry; }
    public int getMaxEntryPointCount() { return entryPointLimit.getValue(); }
    public BackendDiscoveryDispatcher getBackendRegistry() { return backendRegistry; }
    public DiagnosticCollector getPayloadConfig() { return payloadConfig; }
    public ServiceEndpointDiagnosticsReporter getServiceEndpointReporter() { return payloadConfig; }

    /**
     * Sets the most business transactions registered at once; the bounded collections sized by it (the registry's,
     * told with the counter, and the name caches, told with the value) take the new limit.
     */
    public void setMaxEntryPointCount(int count) {
        entryPointLimit.setValue(count);
        TransactionMonitorService8.notifyChangeObservers(entryPointLimit);
        TransactionMonitorService8.notifyChangeObservers(Integer.valueOf(count));
    }

    /**
     * @return whether the controller's XML configuration is left unapplied: the .NET agent reads its configuration
     * from its own source, never from the file the configuration is written to
     */
    public boolean isXmlConfigIgnored() { return AgentManager.getInstance().isDotNetAppAgent(); }

    /**
     * Told before the controller's XML configuration is written and handed to the entry point services.
     */
    public void beginXmlConfigUpdate() { configChanged(); }

    /**
     * Told when the controller changed configuration (data gatherers, info points, custom exit points): the exit
     * call names resolved under the old configuration are dropped, to be resolved anew.
     */
    public void configChanged() { nameCache.getEntries().clear(); }

    /**
     * Applies the business transactions the controller sent with the transaction monitor's settings: their ids.
     */
    public void applySettings(BusinessTransactionConfig settings) {
        if (settings != null && settings.getBusinessTransactions() != null) {
            transactionManager.updateRegisteredTransactionIds(settings.getBusinessTransactions());
        }
    }

    public void attachHotspotRecorder(TransactionContext context, NonBootHotspotRecorder recorder) {
        snapshotService.addHotspot(context, recorder);
    }

    public void attachExitCallStack(TransactionContext context, TransactionContext txContext,
            CallStackMode callStackMode, boolean isCurrentExpired) {
        snapshotService.attachExitCallStack(context, txContext, callStackMode);
    }

    // the monitor's state and switches, as the service holds them

    public void startMonitoring() { started = true; }
    public void stopMonitoring() { started = false; }
    public boolean isStarted() { return started; }
    public boolean isReady() { return started && getConfigurationChannel().isInitialized(); }
    public boolean isBackendAvailable() { return getConfigurationChannel().isInitializedAndAgentEnabled(); }
    public boolean isInstrumented() { return bciEngine != null; }
    public boolean isEnabled() { return TransactionMonitorService8.monitorEnabled; }
    public boolean isReporting() { return TransactionMonitorService8.isRecordingEnabled(); }
    public boolean isTracing() { return TransactionMonitorService8.isTraceEnabled(); }
    public boolean isErrorCapture() { return TransactionMonitorService8.captureEnabled; }
    public boolean isStallDetection() { return thresholdManager != null; }
    /** Debug logging of the monitor's parts, on in development mode or when forced. */
    public boolean isLoggingEnabled() { return debugEnabled; }
    public void setDebugEnabled(boolean debugEnabled) { this.debugEnabled = debugEnabled; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public boolean isCorrelationEnabled() { return getExitPointConfig().isEnabled(); }
    public int getMaxBackendCount() { return maxBackendCount; }
    public boolean isBackendNamingEnabled() { return backendNamingEnabled; }
    public boolean shouldClearErrorSegment() { return clearErrorSegment; }
    public boolean isParameterParsingDisabled() { return parameterParsingDisabled; }
    public boolean isInspectionAllowed() { return !parameterParsingDisabled; }
    public boolean isNamingDisabled() { return namingDisabled; }
    public boolean isSplitEnabled() { return splitEnabled; }
    public boolean isUrlNamingEnabled() { return urlNamingEnabled; }
    public boolean isXmlBindingEnabled() { return xmlBindingEnabled; }
    public boolean useLegacyCache() { return legacyCache; }
    public boolean isDiscoveryEnabled() { return discoveryEnabled; }
    public boolean isCorrelationOnly() { return correlationOnly; }
    public Set<String> getNameCollector() { return nameCollector; }
    public void recordSkippedRequest() { skippedRequests.incrementAndGet(); }
    public void markIgnored() { ignoredRequests.incrementAndGet(); }

    public TrackerSettings getTrackerSettings() { return trackerSettings; }
    public SqlAnalyticsHandler getSqlAnalyticsHandler() { return sqlAnalyticsHandler; }
    public DiscoveryCache getDiscoveryCache() { return discoveryCache; }

    public void reportTransaction(TransactionContext context) {
        listener.reportTransaction(context.getTransaction().getInternalName(), context.getEntryPointType(), false);
    }

    public MetricAggregationListener getMetricReporter() {
        return metricsAggregator == null ? null : metricsAggregator.getListener();
    }

    public void removeObserver(Observer observer) {
        TransactionMonitorService8.removeChangeObserver(observer);
    }

    // the current thread's transaction

    public IBootTransactionContext getBootCurrentTransaction() {
        TransactionContext current = getCurrentContext();
        return current instanceof IBootTransactionContext ? (IBootTransactionContext) current : null;
    }

    public boolean isSampling() { TransactionContext c = getCurrentContext(); return c != null && c.isSampled(); }
    public boolean isTimingEnabled() { TransactionContext c = getCurrentContext(); return c != null && c.isTimed(); }
    public boolean isSnapshotEnabled() { TransactionContext c = getCurrentContext(); return c != null && c.isSnapshotEnabled(); }
    public boolean isSuspended() { return getHandle().isSuspended(); }

    public CallNode getRootNode() {
        TransactionContext current = getCurrentContext();
        return current == null ? null : current.getCurrentCall();
    }

    /**
     * @return whether the correlation headers of the current exit calls can be built for these exit points
     */
    public boolean matchesExitPoints(List<ExitPointMatch> exitPoints) {
        return headerFactory.canResolve(exitPoints);
    }

    /**
     * @return the current thread's root and request transactions, for debug logs
     */
    public String describe() {
        return getCurrentContext() + " " + getHandle().getChildHandler() + " " + skippedRequests + " " + ignoredRequests
                + " " + discoveryCache.getRejectedCount();
    }

    public void logState(Logger log, Level level) {
        if (log.isEnabledFor(level)) {
            log.log(level, describe());
        }
    }

    // the transactions: begun on a thread, made current, ended

    private static RequestTransaction newContext(TransactionEntryPointType entryPointType, BusinessTransactionType type,
            List<String> urls, List<ExitPointMatch> exitPoints) {
        RequestTransaction context = new RequestTransaction(entryPointType, type);
        context.setStartTime(System.currentTimeMillis());
        if (urls != null && !urls.isEmpty()) context.setRequestUri(urls.get(0));
        if (exitPoints != null) context.getExitPoints().addAll(exitPoints);
        return context;
    }

    public TransactionContext startTransaction(MonitoredTransaction mblTxn) {
        return startTransaction(mblTxn, Thread.currentThread());
    }

    /**
     * Makes a transaction context for a business transaction run by a thread; the current one of that thread when
     * it is the calling thread.
     */
    public TransactionContext startTransaction(MonitoredTransaction mblTxn, Thread thread) {
        RequestTransaction context = newContext(mblTxn.getEntryPointType(), null, null, null);
        context.setTransaction(mblTxn);
        context.setThread(thread);
        if (thread == Thread.currentThread()) setCurrentContext(context);
        return context;
    }

    public TransactionContext createTransaction(List<String> urls, List<String> absoluteUrl, List<String> servlets,
            List<String> httpPunchHeaders, List<String> userExperienceHeaders, List<String> myURLs,
            BusinessTransactionType type, TransactionEntryPointType entryPointType, List<ExitPointMatch> exitPoints) {
        return newContext(entryPointType, type, urls, exitPoints);
    }

    public TransactionContext createBackgroundTransaction(List<String> uniqueNames, List<String> knownExitPoints,
            List<String> regExpPrefixes, List<String> requestAttributes, List<String> sessionAttributes,
            List<String> parameterAttributes, BusinessTransactionType type, TransactionEntryPointType entryPointType,
            List<ExitPointMatch> exitPoints) {
        RequestTransaction context = newContext(entryPointType, type, null, exitPoints);
        context.setAsync(true);
        return context;
    }

    /**
     * A transaction context that an interceptor fills in (its entry point type) while the intercepted method runs.
     */
    public TransactionContext createContext(AbstractTransactionInterceptor interceptor, int numArgs) {
        RequestTransaction context = newContext(interceptor.getEntryPointType(), null, null, null);
        context.setCallContext(interceptor);
        return context;
    }

    /**
     * Begins a transaction at an entry point matched by a rule: it becomes the current thread's request
     * transaction (and its root transaction when it has none yet).
     */
    public void beginTransaction(TransactionEntryPointType txnMonitoringType, BusinessTransactionType bt,
            IMatchPointRule matchRule, String applicationName) {
        RequestTransaction context = newContext(txnMonitoringType, bt, null, null);
        context.attachRule(matchRule, applicationName);
        TransactionMonitorHandle handle = getHandle();
        if (handle.getRootHandler() == null) handle.setRootHandler(context);
        handle.setChildHandler(context);
    }

    public TransactionContext beginTransaction(Object request, Object response, TransactionEntryPointType startedAt,
            BusinessTransactionType btType) {
        RequestTransaction context = newContext(startedAt, btType, null, null);
        context.setPayload(request);
        context.setResponse(response);
        TransactionMonitorHandle handle = getHandle();
        if (handle.getRootHandler() == null) handle.setRootHandler(context);
        handle.setChildHandler(context);
        return context;
    }

    /**
     * Drops the current thread's request transaction begun at this entry point.
     */
    public void disableTransaction(TransactionEntryPointType entryPointType, BusinessTransactionType bt) {
        TransactionContext context = getHandle().getChildHandler();
        if (context != null && context.getEntryPointType() == entryPointType && context.getTransactionType() == bt) {
            getHandle().setChildHandler(null);
        }
    }

    public boolean isInTransaction() { return getCurrentContext() != null; }

    public void registerTransaction(TransactionContext context) {
        TransactionMonitorHandle handle = getHandle();
        if (handle.getRootHandler() == null) handle.setRootHandler(context);
        handle.setChildHandler(context);
    }

    /** The thread's state of the ended transaction is dropped (its request transaction's too when it ends with it). */
    public void onTransactionEnd(boolean clearChildContext) { getHandle().clearTransaction(clearChildContext); }

    /** Drops the current thread's root transaction. */
    public void resetCurrentTransaction() { getHandle().reset(); }

    public void markStarted(TransactionContext transaction) {
        transaction.setActive(true);
        getHandle().start();
    }

    public void beginAsync(TransactionContext transaction) {
        transaction.setAsync(true);
        asyncTransactions.add(transaction);
    }

    public void endAsync(TransactionContext transaction) { asyncTransactions.remove(transaction); }
    public int getRequestCount() { return asyncTransactions.size(); }

    /** Pops the transaction off the current thread. */
    public void clearTransaction(TransactionContext context) {
        TransactionMonitorHandle handle = getHandle();
        if (handle.getChildHandler() == context) handle.setChildHandler(null);
        if (handle.getRootHandler() == context) handle.setRootHandler(null);
    }

    /** Leaves a transaction to go on in other threads. */
    public void detachTransaction(TransactionContext context) {
        clearTransaction(context);
        beginAsync(context);
    }

    public void releaseTransaction(TransactionContext context) { clearTransaction(context); }

    public void addTransaction(TransactionContext context, ThreadTimingContext threadTiming) { threadTimings.put(context, threadTiming); }
    public ThreadTimingContext getThreadTiming(TransactionContext context) { return threadTimings.get(context); }
    /** The thread timings of the running transactions, dropped when the transaction definitions are reloaded. */
    public Map<TransactionContext, ThreadTimingContext> getTransactionCache() { return threadTimings; }

    public void endTransaction(TransactionContext context) {
        asyncTransactions.remove(context);
        threadTimings.remove(context);
        context.setCompleted(true);
    }

    public void removeTransaction(TransactionContext context) {
        asyncTransactions.remove(context);
        context.setActive(false);
    }

    public void closeTransaction(TransactionContext context) {
        clearTransaction(context);
        endTransaction(context);
    }

    public void finalizeTransaction(TransactionContext context) {
        snapshotService.completeSnapshot(context);
        endTransaction(context);
    }

    public void reset() {
        transactionManager.reset();
        asyncTransactions.clear();
        getHandle().reset();
    }

    // the business transactions, by the registry

    public int getActiveCount() { return transactionManager.getActiveCount(); }
    public Collection<Long> getTransactionIds() { return transactionManager.getRegisteredIds(); }
    public boolean exceedsLimit(long maxIdCount) { return getTransactionIds().size() >= maxIdCount; }
    public boolean isTrackedId(long id) { return transactionManager.getRegisteredIds().contains(id); }
    public MonitoredTransaction findTransaction(Long id) { return transactionManager.findTransactionByKey(id); }
    public boolean isRecentId(long id) { return transactionManager.findIdTransaction(id) != null; }

    /**
     * The business transactions the controller changed fetch their configuration again.
     */
    public void updateChangedEntities(Set<Long> changedIds) {
        for (Long id : changedIds) transactionManager.requestConfigurationFetch(id);
    }

    public MonitoredTransaction createTransaction(long id, List<ExitPointMatch> exitPoints) {
        return transactionManager.registerCallChainTransaction(id, exitPoints);
    }

    /**
     * @return whether the controller excluded business transactions of this name
     */
    public boolean isExcluded(String name) {
        for (ExcludedBT excluded : excludedBTs) {
            if (excluded.getName().equals(name)) return true;
        }
        return false;
    }

    public boolean isIgnored(String backendName) { return getExitPointConfig().isExcludedName(backendName); }

    /**
     * @return the name a business transaction name resolves to in the name cache, the name itself if none
     */
    public String resolveName(String name) {
        String[] names = nameCache.getEntries().get(name);
        return names != null && names.length > 0 ? names[0] : name;
    }

    public boolean isMatch(String matchUrl, String url) {
        return url != null && matchUrl != null && url.startsWith(matchUrl);
    }

    /**
     * @return whether any request parameter names a business transaction the controller excluded
     */
    public boolean applyRules(Map<String, String[]> ruleMap) {
        for (String[] values : ruleMap.values()) {
            if (values == null) continue;
            for (String value : values) {
                if (isExcluded(value)) return true;
            }
        }
        return false;
    }

    public void setAllowedNames(String tierName, String entityName, Set<String> allowedMemberNames) {
        allowedNames.put(tierName + '/' + entityName, allowedMemberNames);
    }

    public Set<String> getAllowedNames(String tierName, String entityName) {
        return allowedNames.get(tierName + '/' + entityName);
    }
}
