package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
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
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.rest.controller.request.ExcludedBT;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.spi.SliceProvider;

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
        this.transactionManager = new BusinessTransactionRegistry(getConfigurationChannel(), listener, sliceProvider,
                exitCallRegistry, this);
        this.errorConfigManager = new ErrorConfigManager(bciEngine, confManager, eventService);
        this.metricsRecorder = new MetricsRecorder(metricService, this);
        this.metricsRecorder2 = new MetricsRecorder2(metricService);
        this.classPatternRegistrar = new ClassPatternRegistrar(confManager, bciEngine);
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

    public void setCallStackMode(TransactionContext context, CallStackMode callStackMode) {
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

    public TransactionContext getCurrent() { return getHandle().getRootHandler(); }
    public TransactionContext getCurrentTransaction() { return getCurrent(); }
    public void setCurrent(TransactionContext txContext) { getHandle().setRootHandler(txContext); }
    public EUMContextState getEumContextState() { return getHandle().getEumState(); }
    public boolean isCapturingData() { return getHandle().isCapturingData(); }
    public boolean isAsync() { return getHandle().isAsync(); }
    public boolean isFrozen() { return getHandle().isFrozen(); }
    public boolean isRunning() { return getHandle().isRunning(); }
    public void resetState() { getHandle().clearState(); }
    public void flushAll() { getHandle().flushBuffers(); }
}
