/*
 * Sets up the agent's memory and object monitoring and routes configuration property changes to
 * the parts that do that monitoring. The kernel is expected to call setServiceContext, then
 * configure, then start, then allServicesStarted, because each step reads fields that the step
 * before it set. configure reads the include and exclude class filters from the service's XML data
 * and registers this object as a property listener. start builds the memory controller, the memory
 * monitor, the instance count monitor, the cache manager and the collections monitor, then replays
 * the current properties through onConfigChanged so that initial values and later changes follow
 * the same path. Static fields expose the shared monitors and the event service to other code.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.fenvetra.ee.FilterListParser;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceConfigException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.logmonitoring.LogUploadManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.AppOperationConfigHandler;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.MemoryConfigHandler;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCacheMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CacheLifecycleManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.ObjectMemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.TrackedObjectSweeper;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryTracker;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionCaptureManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionExclusions;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionLimits;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionsMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.MemoryMonitorController;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.Operation;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorSettings;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Some aspects of this class are governed by the current state of {@link AgentRuntime}.
 */
public class ObjectMonitorService
        implements ObjectMonitorHook, ConfigChangeListener, AgentService {

    /**
     * Built by the same string helpers as the table; those helpers never read stringTable, so they
     * can run before the static block near the end of the class.
     */
    private static Logger logger = Logger.getLogger(xorToString(xorChars("")));

    /**
     * Set by setServiceContext and read by every later phase, so that call must come first.
     */
    private AgentRuntime serviceContext;
    /**
     * Kept by configure; start iterates its properties to replay them through onConfigChanged.
     */
    private ConfigData config;
    private MemoryConfigHandler memoryConfigListener;
    /**
     * Key under which start registers memoryConfigListener for config data changes.
     */
    private static final String memoryConfigKey = xorToString(xorChars(""));
    /**
     * Key under which start registers configDataListener for config data changes.
     */
    private static final String dataConfigKey = xorToString(xorChars(""));
    /**
     * Static, so one controller is shared by all instances; start assigns it and
     * getMemoryController exposes it, and it is null until start runs.
     */
    private static ObjectMemoryMonitor memoryController;
    private Instrumentation instrumentation;
    /**
     * Filled by configure from the first matching element; stays null when the service data or the
     * element is absent, and is passed unchanged to MemoryMonitorController.initialize.
     */
    private String[] includedClasses;
    private String[] excludedClasses;

    private InstanceCountMonitor instanceCountMonitor;
    /**
     * Static and set in start; it is null for a .NET agent, so some handlers check for null and
     * others reach it inside a try block that logs the failure.
     */
    private static MemoryMonitor memoryMonitor;
    private AppOperationConfigHandler configDataListener;
    /**
     * Set in start; sendMemoryEvent and the public getter rely on it, so both see null before
     * start.
     */
    private static EventService eventService;
    private BciEngineService bciEngine;
    /**
     * The cache lifecycle manager; the sampling key and the hot enable and disable paths drive it.
     */
    private CacheLifecycleManager memoryMonitorService;

    private volatile boolean pending;

    /**
     * Created in configure from the configuration properties; start passes it to the memory
     * controller and then gives it the memory monitor.
     */
    private TrackedObjectSweeper objectMonitorProvider;

    private static CollectionsMonitor collectionsMonitor;
    /**
     * Written by a config key and read only in startCollections, so a change takes effect the next
     * time collections are started.
     */
    private volatile boolean collectionsEnabled;

    private final static String reservedConfigKey = xorToString(xorChars(""));

    /**
     * Read at the start of several methods. When it is true, handlers keep testing later keys
     * instead of returning after a match, and loops over values stop after the first element;
     * start can flip it at its end.
     */
    public static boolean singleShot = false;

    /**
     * Filled once by the static block; its entries serve as config keys, XML element names and log
     * text, always looked up by index.
     */
    private static final String[] stringTable;

    /**
     * Also the service name under which configure registers the property listener and start
     * replays properties.
     */
    public String getName() {
        return stringTable[16];
    }


    /**
     * The cast fails with ClassCastException unless the context is an AgentRuntime;
     * instrumentation is cached here for startCollections.
     */
    public void setServiceContext(AgentContext context) {
        this.serviceContext = (AgentRuntime) context;
        instrumentation = serviceContext.getInstrumentation();

    }

    public void configure(ConfigData configData) throws ServiceConfigException {
        // Snapshot of singleShot taken on entry, so a change during the call does not alter this
        // call.
        boolean singleShotValue = singleShot;
        this.config = configData;
        // Built first because start passes this sweeper to the memory controller.
        this.objectMonitorProvider = new TrackedObjectSweeper(serviceContext, configData.getProperties());

        ServiceConfigData configNode = configData.getServiceConfigData();
        // Without service data, both filter arrays stay null and only the listener registration
        // below runs.
        if (null != configNode) {

            // The service data must be a DOM Element; only the first include element and the first
            // exclude element are parsed.
            Element objectElement = (Element) configNode.getData();
            NodeList incList = objectElement.getElementsByTagName(stringTable[50]);
            if (incList.getLength() > 0) {
                includedClasses = FilterListParser.parse((Element) incList.item(0)).getInList();
            }

            NodeList excList = objectElement.getElementsByTagName(stringTable[66]);
            if (excList.getLength() > 0) {
                excludedClasses = FilterListParser.parse((Element) excList.item(0)).getInList();
            }

        }

        // register a ConfigPropertyChangeListener to various properties
        serviceContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(getName(),
                new String[]{
                        stringTable[34], stringTable[41], stringTable[60], stringTable[52], stringTable[40],
                        stringTable[42], stringTable[62], stringTable[56], stringTable[48], stringTable[57],
                        stringTable[46], stringTable[36], stringTable[51], stringTable[39], stringTable[35],
                        stringTable[55], stringTable[61], stringTable[53], stringTable[54], stringTable[65],
                        stringTable[45], stringTable[38], stringTable[33], stringTable[32], stringTable[32],
                        stringTable[49], stringTable[47], stringTable[58], stringTable[54], stringTable[59],
                        stringTable[8], stringTable[1], stringTable[2], stringTable[9], stringTable[64],
                        stringTable[63], stringTable[4], stringTable[3], stringTable[14], stringTable[12],
                        stringTable[13], stringTable[44], stringTable[47], stringTable[6], stringTable[11],
                        stringTable[0], stringTable[31], stringTable[37], stringTable[43],
                },
                this);
        // When singleShot was set on entry, this flips BciEngineState.toggle, which start checks
        // at its end.
        if(singleShotValue){
            BciEngineState.toggle = !BciEngineState.toggle;
        }
    }

    /**
     * Needs configure to have run first, because it reads config and objectMonitorProvider; the
     * order below matters, since later parts receive the ones built before them.
     */
    public void start() throws ServiceStartException {

        boolean singleShotValue = singleShot;
        // The bytecode engine component supplies the registry for the memory controller and is
        // handed to the other monitors.
        bciEngine = (BciEngineService) serviceContext.getComponentFor(BciEngineService.class);

        eventService = serviceContext.getEventReporter().getServiceHandle();


        SliceProvider agentThreadService = serviceContext.getConfiguration();
        // Assigns the static shared controller even though the access goes through this.
        this.memoryController = new ObjectMemoryMonitor(serviceContext.getKernel().getConfigManager().getIConfigChannel(),
                agentThreadService,
                bciEngine.getRegistry(),
                serviceContext,
                objectMonitorProvider);

        // A .NET agent gets no memory monitor; the null is still passed to the sweeper and to
        // AppOperationConfigHandler.
        boolean isDotNet = AgentManager.getInstance().isDotNetAppAgent();
        if (isDotNet) {
            memoryMonitor = null;
        } else {
            memoryMonitor = new ObjectMonitorService2(memoryController, serviceContext.getConfiguration(), eventService, bciEngine, serviceContext);
        }

        this.objectMonitorProvider.setObjectMonitor(memoryMonitor);

        // Registered under dataConfigKey, so config data changes reach the memory monitor through
        // this handler.
        this.configDataListener = new AppOperationConfigHandler(memoryMonitor);
        // register MemoryMonitor as a listener for data changes to IConfig
        serviceContext.getKernel().getConfigManager().registerConfigDataChangeListener(dataConfigKey, configDataListener);

        // Created before the memory config handler, which takes it as a parameter; onConfigChanged
        // also uses it.
        instanceCountMonitor = new InstanceCountMonitor(serviceContext.getKernel().getConfigManager().getIConfigChannel(),
                agentThreadService,
                memoryController,
                eventService,
                bciEngine);

        // One cache monitor is shared by the lifecycle manager and the memory config handler, so
        // both act on the same cache.
        MemoryCacheMonitor memCache = new MemoryCacheMonitor(logger, bciEngine, agentThreadService);

        memoryMonitorService = new CacheLifecycleManager(memCache, eventService);

        memoryConfigListener = new MemoryConfigHandler(memCache, instanceCountMonitor, memoryController);
        // register the object config listener for data changes to IConfig
        serviceContext.getKernel().getConfigManager().registerConfigDataChangeListener(memoryConfigKey, memoryConfigListener);
        // Built before the replay below, since the replayed keys may use it.
        collectionsMonitor = new CollectionsMonitor(eventService);
        // initialize with current properties
        Map<String, String> initProps = config.getProperties();
        // Each current property runs through onConfigChanged as if it had just changed; when
        // singleShot was set on entry, only the first key in the map's iteration order is
        // replayed.
        for (String key : initProps.keySet()) {
            String propValue = initProps.get(key);
            onConfigChanged(getName(), key, propValue);
            if(singleShotValue){
                break;
            }
        }

        // When the toggle is on, singleShot becomes the opposite of its value on entry; for
        // example, false on entry leaves it true after start.
        if(BciEngineState.toggle){
            singleShot = !singleShotValue;
        }
    }


    /**
     * Runs after every service has started, so that collection monitoring sees the bytecode engine
     * and event service that start set up.
     */
    public void allServicesStarted() {
        startCollections();
    }

    private void startCollections() {
        // Initialized on every call with the filter arrays from configure, which may be null.
        MemoryMonitorController.initialize(instrumentation, eventService, bciEngine, includedClasses, excludedClasses);

        // Traced cases: tracking on with collections enabled and singleShot false starts the
        // controller and returns; tracking on with collections disabled pauses it; tracking off
        // does nothing after initialize; with singleShot true, enabled collections are started and
        // then paused.
        if (MonitorFlags.isTracking()) {
            if (collectionsEnabled) {
                MemoryMonitorController.start();
                if (!singleShot) {
                    return;
                }
            }
            MemoryMonitorController.pause();

        }
    }

    public static MemoryMonitor getMemoryMonitor() {
        return memoryMonitor;
    }

    public static CollectionsMonitor getCollectionsMonitor() {
        return collectionsMonitor;
    }

    public static EventService getEventService() {
        return eventService;
    }

    /**
     * Stopping is not supported; this always throws UnsupportedOperationException instead of
     * ServiceStopException.
     */
    public void stop() throws ServiceStopException {
        throw new UnsupportedOperationException();
    }

    /**
     * Needs start to have run, because instanceCountMonitor, memoryController and
     * memoryMonitorService are used without null checks; only memoryMonitor is checked, since it
     * is null for .NET.
     */
    public void hotDisable() {
        MemoryMonitorController.halt();
        if (null != memoryMonitor) {
            memoryMonitor.disable();
        }
        instanceCountMonitor.suspend();
        memoryController.reset();
        memoryMonitorService.restartCache();
    }


    /**
     * Mirrors hotDisable in the same order and with the same precondition that start has run.
     */
    public void hotEnable() {
        MemoryMonitorController.pauseIfRequested();
        memoryController.stop();
        if (null != memoryMonitor) {
            memoryMonitor.enable();
        }
        instanceCountMonitor.resume();
        memoryMonitorService.refreshIfDirty();

    }

    /**
     * @return the shared {@link ObjectMemoryMonitor} instance.
     */
    public static ObjectMemoryMonitor getMemoryController() {
        return memoryController;
    }

    /**
     * Tests the key against each known entry in turn; when singleShot was false on entry, the
     * first matching handler returns, and a key that matches none falls through to
     * applyCollectionsSetting. A few branches return whatever the singleShot value, such as an
     * empty value or a false dirty flag.
     */
    public void onConfigChanged(String serviceName, String configKey, String newConfigValue) {
        boolean singleShotValue = singleShot;
        // Logs every change, including each property that start replays.
        logger.info(serviceName + stringTable[78] + configKey + stringTable[75] + newConfigValue);
        // Monitoring on enables instance counting; monitoring off, or on with singleShot set,
        // disables it and flushes the objects of the operations manager.
        if (stringTable[41].equals(configKey)) {
            MonitorFlags.setMonitoring(StringUtils.toBoolean(newConfigValue, false));
            if (MonitorFlags.isMonitoring()) {
                instanceCountMonitor.enableMonitoring();
                if(!singleShotValue){
                    return;
                }
            }
            instanceCountMonitor.disableMonitoring();
            if (null != memoryMonitor) {
                memoryMonitor.getOperationsManager().flushObjects();
            }
            if(!singleShotValue){
                return;
            }
        }

        // Tracking off stops the controller and purges objects, and then always returns at the
        // next check because tracking is off.
        if (stringTable[34].equals(configKey)) {
            MonitorFlags.setTracking(StringUtils.toBoolean(newConfigValue, false));
            if (!MonitorFlags.isTracking()) {
                MemoryMonitorController.stop();
                if (null != memoryMonitor) {
                    memoryMonitor.getOperationsManager().purgeObjects();
                }
                if(!singleShotValue){
                    return;
                }
            }
            // Pausing and the memory event happen only when tracking is on and the agent manager
            // reports itself disabled.
            if (AgentManager.getInstance().isEnabled() || !MonitorFlags.isTracking()) {
                return;
            }
            MemoryMonitorController.pause();
            // Quiet mode skips the log line and the event but leaves the controller paused.
            if (MemoryTracker.quietMode) {
                return;
            }
            String message = stringTable[73];
            logger.info(message);
            sendMemoryEvent(message, stringTable[74]);
            if(!singleShotValue){
                return;
            }
        }

        // Sampling on refreshes the cache configurations; sampling off enables the cache and
        // releases the operations manager's caches.
        if (stringTable[60].equals(configKey)) {
            MonitorFlags.setSampling(StringUtils.toBoolean(newConfigValue, false));
            if (MonitorFlags.isSampling()) {
                memoryMonitorService.refreshCacheConfigurations();
                if(!singleShotValue){
                    return;
                }
            }
            memoryMonitorService.enableCache();
            if (null != memoryMonitor) {
                memoryMonitor.getOperationsManager().releaseCaches();
            }
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[56].equals(configKey)) {
            // An unparsable value falls back to the controller's default interval.
            MemoryMonitorController.interval = StringUtils.toIntDefault(newConfigValue, MemoryMonitorController.defaultInterval);
            if(!singleShotValue){
                return;
            }
        }

        // batch size given in MiB
        if (stringTable[46].equals(configKey)) {
            // Example: 4 gives 4 × 1024 × 1024 = 4194304 bytes. The product is int arithmetic, so
            // a value of 2048 or more wraps past Integer.MAX_VALUE.
            MemoryMonitorController.maxBytes = StringUtils.toIntDefault(newConfigValue, MemoryMonitorController.batchSize) * 1024 * 1024;
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[40].equals(configKey)) {
            MemoryMonitorController.enabled = StringUtils.toBoolean(newConfigValue, false);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[42].equals(configKey)) {
            // A false value returns at once, even with singleShot set, and skips every later key;
            // only true resets the counters.
            MemoryMonitorController.dirty = StringUtils.toBoolean(newConfigValue, false);
            if (!MemoryMonitorController.dirty) {
                return;
            }
            MemoryMonitorController.resetCounters();
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[36].equals(configKey)) {
            // An empty value returns without reaching any later key.
            if (StringUtils.isEmpty(newConfigValue)) {
                return;
            }
            instanceCountMonitor.applyConfig(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[51].equals(configKey)) {
            MonitorFlags.setDumping(StringUtils.toBoolean(newConfigValue, false));
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[35].equals(configKey)) {
            // The same parsed value, 500000 when unparsable, sets both the controller's maximum
            // depth and the memory controller's threshold.
            int depth = StringUtils.toIntDefault(newConfigValue, 500000);
            MemoryMonitorController.setMaxDepth(depth);
            memoryController.setThreshold(depth);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[39].equals(configKey)) {
            // The same parsed value, 500000 when unparsable, sets both the maximum entries and the
            // memory controller's limit.
            int depth = StringUtils.toIntDefault(newConfigValue, 500000);
            MemoryMonitorController.setMaxEntries(depth);
            memoryController.setLimit(depth);
            if(!singleShotValue){
                return;
            }
        }


        if (stringTable[71].equals(configKey)) {
            // An unparsable value falls back to the controller's default sample seconds.
            MemoryMonitorController.sampleSeconds = StringUtils.toIntDefault(newConfigValue, MemoryMonitorController.defaultSampleSeconds);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[55].equals(configKey)) {
            MonitorFlags.setReporting(StringUtils.toBoolean(newConfigValue, false));
            if(!singleShotValue){
                return;
            }
        }


        if (stringTable[61].equals(configKey)) {
            // Each id and seconds pair is applied to the operations manager; see
            // updateObjectTimeouts.
            updateObjectTimeouts(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[53].equals(configKey)) {
            // Each id and seconds pair goes to accessor tracing; see updateObjectExpiries.
            updateObjectExpiries(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }

        // batch operation to disable objects by id
        if (stringTable[32].equals(configKey)) {
            disableObjects(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[58].equals(configKey)) {
            // The fallback is the current value, so an unparsable value leaves maxItems unchanged.
            MemoryMonitorController.maxItems = StringUtils.toIntDefault(newConfigValue, MemoryMonitorController.maxItems);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[65].equals(configKey)) {
            // The fallback is the current limit, so bad input keeps it.
            CollectionLimits.pojoCountLimit = StringUtils.toIntDefault(newConfigValue, CollectionLimits.pojoCountLimit);
            if(!singleShotValue){
                return;
            }
        }
        if (stringTable[45].equals(configKey)) {
            // The fallback is the current limit, so bad input keeps it.
            CollectionLimits.socketCountLimit = StringUtils.toIntDefault(newConfigValue, CollectionLimits.socketCountLimit);
            if(!singleShotValue){
                return;
            }
        }

        // Applied only while the agent manager reports itself disabled; otherwise the key keeps
        // moving down the chain.
        if (!AgentManager.getInstance().isEnabled() && stringTable[54].equals(configKey)) {
            applyCountLimits(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[58].equals(configKey)) {
            MemoryMonitorController.maxItems = StringUtils.toIntDefault(newConfigValue, MemoryMonitorController.maxItems);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[38].equals(configKey)) {
            // The fallback is the current static value, so bad input keeps it.
            Operation.maxOperations = StringUtils.toIntDefault(newConfigValue, Operation.maxOperations);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[33].equals(configKey)) {
            // Writes a static of the transaction monitor settings; bad input keeps the current
            // value.
            TransactionMonitorSettings.maxSegments = StringUtils.toIntDefault(newConfigValue, TransactionMonitorSettings.maxSegments);
            if(!singleShotValue){
                return;
            }
        }
        if (stringTable[49].equals(configKey)) {
            // Writes a static of the transaction monitor settings; bad input keeps the current
            // value.
            TransactionMonitorSettings.maxSnapshots = StringUtils.toIntDefault(newConfigValue, TransactionMonitorSettings.maxSnapshots);
            if(!singleShotValue){
                return;
            }
        }
        if (stringTable[77].equals(configKey)) {
            // false selects exclusion in applyClassFilter.
            applyClassFilter(newConfigValue, false);
            if(!singleShotValue){
                return;
            }
        }
        if (stringTable[72].equals(configKey)) {
            // true selects inclusion in applyClassFilter.
            applyClassFilter(newConfigValue, true);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[13].equals(configKey)) {
            // Only read by startCollections, so it does not start or pause anything by itself.
            this.collectionsEnabled = StringUtils.toBoolean(newConfigValue, false);
            if(!singleShotValue){
                return;
            }
        }


        if (stringTable[58].equals(configKey)) {
            MemoryMonitorController.maxItems = StringUtils.toIntDefault(newConfigValue, MemoryMonitorController.maxItems);
            if(!singleShotValue){
                return;
            }
        }

        if (!AgentManager.getInstance().isEnabled() && stringTable[54].equals(configKey)) {
            applyCountLimits(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }

        if (!AgentManager.getInstance().isEnabled() && stringTable[59].equals(configKey)) {
            // Object rules are added only while the agent manager reports itself disabled.
            addObjectRule(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[76].equals(configKey)) {
            // Replaces the excluded collection types as a whole; see applyExcludedTypes.
            applyExcludedTypes(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[64].equals(configKey)) {
            TransactionMonitorSettings.captureEnabled = StringUtils.toBoolean(newConfigValue, false);
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[63].equals(configKey)) {
            // An unparsable value gives mode 1.
            memoryController.setMode(StringUtils.toIntDefault(newConfigValue, 1));
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[44].equals(configKey)) {
            // An unparsable value gives 200.
            memoryController.setMaxObjects(StringUtils.toIntDefault(newConfigValue, 200));
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[47].equals(configKey)) {
            // An unparsable value falls back to the memory controller's default capacity.
            memoryController.setMaxTrackedObjects(StringUtils.toIntDefault(newConfigValue, ObjectMemoryMonitor.defaultCapacity));
            if(!singleShotValue){
                return;
            }
        }

        if (stringTable[43].equals(configKey)) {
            // A static of the log upload manager, 20 when unparsable.
            LogUploadManager.maxLoggerAttempts = StringUtils.toIntDefault(newConfigValue, 20);
            if(!singleShotValue){
                return;
            }
        }
        if (!AgentManager.getInstance().isEnabled() && stringTable[31].equals(configKey)) {
            // Threshold rules are applied only while the agent manager reports itself disabled.
            applyThresholdRule(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }
        if (!AgentManager.getInstance().isEnabled() && stringTable[37].equals(configKey)) {
            // Custom filters are added only while the agent manager reports itself disabled.
            applyCustomFilter(newConfigValue);
            if(!singleShotValue){
                return;
            }
        }

        // Reached by any key that no branch above returned for, and by every key when singleShot
        // was set on entry.
        applyCollectionsSetting(newConfigValue, configKey);
    }

    /**
     * Turns tracking on and pauses the controller directly, without the agent-enabled check or the
     * event of the config path.
     */
    public static void activate() {
        MonitorFlags.setTracking(true);
        MemoryMonitorController.pause();
    }

    /**
     * The first element becomes the filter name and the second its value; with a single element
     * the index error, like a null memory monitor, is caught and logged.
     */
    private void applyCustomFilter(String newConfigValue) {
        if (StringUtils.isEmpty(newConfigValue)) {
            return;
        }
        try {
            String[] delimitedValues = newConfigValue.split("");
            if (null != delimitedValues && delimitedValues.length > 0) {
                memoryMonitor.getCustomFilters().addFilter(delimitedValues[0], delimitedValues[1]);
            }
        } catch (Exception e) {
            logger.error(stringTable[7] + newConfigValue + stringTable[15]);
        }
    }

    /**
     * Uses the first three elements as class name, field name and threshold; fewer elements throw
     * inside the try and only cause a log entry.
     */
    private void applyThresholdRule(String newConfigValue) {
        if (StringUtils.isEmpty(newConfigValue)) {
            return;
        }
        try {
            String[] delimitedValues = newConfigValue.split("");
            if (null != delimitedValues && delimitedValues.length > 0) {
                String className = delimitedValues[0];
                String fieldName = delimitedValues[1];
                int value = StringUtils.toIntOrMinusOne(delimitedValues[2]);
                memoryMonitor.getOperationsManager().scheduleFlush(className, fieldName, value);
            }
        } catch (Exception e) {
            logger.error(stringTable[7] + newConfigValue + stringTable[15]);
        }
    }

    /**
     * The values are collected into a fresh set, so duplicates collapse, and it replaces the whole
     * exclusion set; any Throwable is logged and the old set is kept.
     */
    private void applyExcludedTypes(String newConfigValue) {
        if (StringUtils.isEmpty(newConfigValue)) {
            return;
        }
        try {
            String[] delimited = newConfigValue.split("");
            if (null != delimited && delimited.length > 0) {
                Set<String> excludedTypes = new HashSet<String>(delimited.length);
                excludedTypes.addAll(Arrays.asList(delimited));
                CollectionExclusions.setExcludedTypes(excludedTypes);
            }
        } catch (Throwable e) {
            logger.error(stringTable[7] + newConfigValue + stringTable[17]);
        }
    }

    /**
     * Matches the key against the collection capture keys and the three memory tracker keys,
     * returning after a match unless singleShot was set on entry; an empty value changes nothing.
     */
    private void applyCollectionsSetting(String newConfigValue, String configKey) {
        boolean singleShotValue = singleShot;
        if (StringUtils.isEmpty(newConfigValue)) {
            return;
        }
        try {
            // Split once before the key checks, so every matching branch gets the same array.
            String[] delimited = newConfigValue.split("");

            if (stringTable[8].equals(configKey)) {
                CollectionCaptureManager.setExtraFirstNames(delimited);
                if(!singleShotValue){
                    return;
                }
            }

            if (stringTable[1].equals(configKey)) {
                CollectionCaptureManager.setExtraThirdNames(delimited);
                if(!singleShotValue){
                    return;
                }
            }

            if (stringTable[2].equals(configKey)) {
                CollectionCaptureManager.setExtraSecondNames(delimited);
                if(!singleShotValue){
                    return;
                }
            }

            if (stringTable[9].equals(configKey)) {
                CollectionCaptureManager.setExtraFourthNames(delimited);
                if(!singleShotValue){
                    return;
                }
            }

            if (stringTable[4].equals(configKey)) {
                CollectionCaptureManager.setExtraFifthNames(delimited);
                if(!singleShotValue){
                    return;
                }
            }

            if (stringTable[3].equals(configKey)) {
                CollectionCaptureManager.setExtraSeventhNames(delimited);
                if(!singleShotValue){
                    return;
                }
            }

            if (stringTable[14].equals(configKey)) {
                CollectionCaptureManager.setExtraSixthNames(delimited);
                if(!singleShotValue){
                    return;
                }
            }

            if (stringTable[12].equals(configKey)) {
                CollectionCaptureManager.setExtraEighthNames(delimited);
                if(!singleShotValue){
                    return;
                }
            }

            // Also handled here, because with singleShot set the main chain falls through to this
            // method.
            if (stringTable[13].equals(configKey)) {
                this.collectionsEnabled = StringUtils.toBoolean(newConfigValue, false);
                if(!singleShotValue){
                    return;
                }
            }
            // A live tracker takes the value through updateProperty; the static quiet flag is
            // written directly only when no tracker exists, or also when singleShot is set.
            if (stringTable[0].equals(configKey)) {
                //force this static cache to update, if it is instantiated
                MemoryTracker tracker = MemoryMonitorController.getTracker();
                if (null != tracker) {
                    tracker.updateProperty(configKey, newConfigValue);
                    if(singleShotValue){
                        MemoryTracker.quietMode = StringUtils.toBoolean(newConfigValue, false);
                    }
                } else {
                    MemoryTracker.quietMode = StringUtils.toBoolean(newConfigValue, false);
                }
                if(!singleShotValue){
                    return;
                }
            }

            // Same pattern for the size limit; the fallback is the current limit, so bad input
            // keeps it.
            if (stringTable[6].equals(configKey)) {

                //force this static cache to update, if it is instantiated
                MemoryTracker tracker = MemoryMonitorController.getTracker();
                if (null != tracker) {
                    tracker.updateProperty(configKey, newConfigValue);
                    if(singleShotValue){
                        MemoryTracker.sizeLimit = StringUtils.toIntDefault(newConfigValue, MemoryTracker.sizeLimit);
                    }
                } else {
                    MemoryTracker.sizeLimit = StringUtils.toIntDefault(newConfigValue, MemoryTracker.sizeLimit);
                }

                if(!singleShotValue){
                    return;
                }
            }

            // With a live tracker and singleShot false this returns after updateProperty; in every
            // other case the static count limit is written too.
            if (stringTable[11].equals(configKey)) {
                //force this static cache to update, if it is instantiated

                MemoryTracker tracker = MemoryMonitorController.getTracker();
                if (null != tracker) {
                    tracker.updateProperty(configKey, newConfigValue);
                    if(!singleShotValue){
                        return;
                    }
                }
                MemoryTracker.countLimit = StringUtils.toIntDefault(newConfigValue, MemoryTracker.countLimit);
            }

        } catch (Throwable t) {
            // Any failure is logged with both the value and the key and is not rethrown, so one
            // bad property does not stop the replay in start.
            logger.error(stringTable[7] + newConfigValue + stringTable[10] + configKey + stringTable[5]);
        }
    }


    /**
     * Needs exactly three elements: object name, field or method, and an integer threshold. Other
     * counts, and a success while singleShot is set, end in the warning below, and a non-numeric
     * threshold ends in the error log.
     */
    private void addObjectRule(String newConfigValue) {

        if (StringUtils.isEmpty(newConfigValue)) {
            return;
        }
        String objectName;
        String fieldOrMethod = null;
        int threshold;
        try {
            String[] delimited = newConfigValue.split("");
            if (null != delimited && delimited.length == 3) {
                objectName = delimited[0];
                fieldOrMethod = delimited[1];
                // An empty name or field is logged and ignored.
                if (StringUtils.isEmpty(objectName) || StringUtils.isEmpty(fieldOrMethod)) {
                    logger.info(stringTable[19] + objectName + stringTable[22] + fieldOrMethod + stringTable[26]);
                    return;
                }
                // Names that begin with table entry 25 are rejected with a log line.
                if (objectName.startsWith(stringTable[25])) {
                    logger.info(stringTable[23]);
                    return;
                }
                // The field or method value equal to entry 20 is replaced by entry 30 before the
                // rule is scheduled.
                if (stringTable[20].equals(fieldOrMethod)) {
                    fieldOrMethod = stringTable[30];
                }
                threshold = Integer.parseInt(delimited[2]);
                logger.info(stringTable[28] + objectName + stringTable[22] + fieldOrMethod + stringTable[21] + threshold + stringTable[18]);

                memoryMonitor.getOperationsManager().scheduleFlush(objectName, fieldOrMethod, threshold);
                if(!singleShot){
                    return;
                }
            }
            logger.warn(stringTable[27] + newConfigValue + stringTable[24]);
        } catch (Throwable t) {
            logger.error(stringTable[7] + newConfigValue + stringTable[29]);
        }
    }


    /**
     * Reports an INFO memory event stamped with the current time and an empty detail map, with
     * topic as its subtype; it needs eventService from start.
     */
    private void sendMemoryEvent(String message, String topic) {
        AgentEventData event = new AgentEventData(System.currentTimeMillis(), NotificationSeverity.INFO, 
                EventType.MEMORY, Collections.emptyMap(), message);
        event.setSubType(topic);
        eventService.addEvent(event);
    }

    /**
     * Builds a set of names and passes it to the memory controller. With singleShot set, only the
     * first name is kept, and an include call is followed by an exclude call with the same set.
     */
    private void applyClassFilter(String className, boolean include) {
        boolean singleShotValue = singleShot;
        if (StringUtils.isEmpty(className)) {
            return;
        }
        try {
            String[] delimitedClassNames = className.split("");
            Set<String> classesToRemove = new HashSet<String>(delimitedClassNames.length);

            for (String delimitedClassName : delimitedClassNames) {
                classesToRemove.add(delimitedClassName);
                if(singleShotValue){
                    break;
                }
            }

            if (include) {
                memoryController.includeClasses(classesToRemove);
                if(!singleShotValue){
                    return;
                }
            }
            memoryController.excludeClasses(classesToRemove);
        } catch (Exception e) {
            logger.error(stringTable[79], e);
        }
    }


    /**
     * Each id is parsed with Long.valueOf and sent to trySummarizeContent with zero and -1. A bad
     * id throws, so the ids before it are already applied and those after it are skipped.
     */
    private void disableObjects(String newConfigValue) {
        boolean singleShotValue = singleShot;
        if (StringUtils.isEmpty(newConfigValue)) {
            return;
        }
        try {
            String[] delmited = newConfigValue.split("");
            for (String id : delmited) {
                memoryMonitor.getOperationsManager().trySummarizeContent(Long.valueOf(id), stringTable[69], 0, -1);
                if(singleShotValue){
                    break;
                }
            }
        } catch (Exception e) {
            logger.error(stringTable[70], e);
        }
    }

    /**
     * Needs at least two elements; each falls back to the current collection limit when
     * unparsable. The pair goes to the operations manager, and the static limits themselves are
     * left unchanged.
     */
    private void applyCountLimits(String newConfigValue) {
        if (StringUtils.isEmpty(newConfigValue)) {
            return;
        }

        try {
            String[] delimited = newConfigValue.split("");
            if (null != delimited && delimited.length > 1) {
                int pojoCount = StringUtils.toIntDefault(delimited[0], CollectionLimits.pojoCountLimit);
                int socketCount = StringUtils.toIntDefault(delimited[1], CollectionLimits.socketCountLimit);
                memoryMonitor.getOperationsManager().recordSizes(pojoCount, socketCount);
                if(!singleShot){
                    return;
                }
            }
            logger.warn(stringTable[80] + newConfigValue + stringTable[81] + stringTable[83]);
        } catch (Throwable t) {
            logger.error(stringTable[82], t);
        }

    }


    /**
     * @param newConfigValue a list of pairs of object ids and timeout values (in seconds) to apply
     */
    public void updateObjectTimeouts(String newConfigValue) {
        // Pairs are applied in order. Seconds become milliseconds by int multiplication, so 30
        // gives 30000, and a value above 2147483 seconds wraps. A malformed pair stops the pairs
        // after it.
        boolean singleShotValue = singleShot;
        if (StringUtils.isEmpty(newConfigValue)) {
            return;
        }
        try {
            String[] delimitedPairs = newConfigValue.trim().split("");
            for (String delimitedPair : delimitedPairs) {
                String[] pair = delimitedPair.trim().split("");
                long id = Long.parseLong(pair[0].trim());
                int timeOut = Integer.parseInt(pair[1].trim()) * 1000;
                memoryMonitor.getOperationsManager().dumpContent(id , stringTable[85], timeOut, -1);
                if(singleShotValue){
                    break;
                }
            }
        } catch (Throwable t) {
            logger.error(stringTable[84], t);
        }
    }

    /**
     * @param newConfigValue a list of pairs of object ids and expiry values (in seconds) to apply
     */
    public void updateObjectExpiries(String newConfigValue) {
        // Same parsing and ordering as updateObjectTimeouts, but each converted pair is sent to
        // tryTraceAccessors.
        boolean singleShotValue = singleShot;
        if (StringUtils.isEmpty(newConfigValue)) {
            return;
        }
        try {
            String[] delimitedPairs = newConfigValue.trim().split("");
            for (String delimitedPair : delimitedPairs) {
                String[] pair = delimitedPair.trim().split("");
                long id = Long.parseLong(pair[0].trim());
                int timeOut = Integer.parseInt(pair[1].trim()) * 1000;
                memoryMonitor.getOperationsManager().tryTraceAccessors(id , stringTable[68], timeOut, -1);
                if(singleShotValue){
                    break;
                }
            }
        } catch (Throwable t) {
            logger.error(stringTable[67], t);
        }
    }

    static {
        // Holds 86 entries, indexes 0 to 85, which covers the highest index the class reads.
        String[] strArray = new String[86];
        strArray[0] = xorToString(xorChars(""));
        strArray[1] = xorToString(xorChars(""));
        strArray[2] = xorToString(xorChars(""));
        strArray[3] = xorToString(xorChars(""));
        strArray[4] = xorToString(xorChars(""));
        strArray[5] = xorToString(xorChars(""));
        strArray[6] = xorToString(xorChars(""));
        strArray[7] = xorToString(xorChars(""));
        strArray[8] = xorToString(xorChars(""));
        strArray[9] = xorToString(xorChars(""));
        strArray[10] = xorToString(xorChars(""));
        strArray[11] = xorToString(xorChars(""));
        strArray[12] = xorToString(xorChars(""));
        strArray[13] = xorToString(xorChars(""));
        strArray[14] = xorToString(xorChars(""));
        strArray[15] = xorToString(xorChars(""));
        strArray[16] = xorToString(xorChars(""));
        strArray[17] = xorToString(xorChars(""));
        strArray[18] = xorToString(xorChars(""));
        strArray[19] = xorToString(xorChars(""));
        strArray[20] = xorToString(xorChars(""));
        strArray[21] = xorToString(xorChars(""));
        strArray[22] = xorToString(xorChars(""));
        strArray[23] = xorToString(xorChars(""));
        strArray[24] = xorToString(xorChars(""));
        strArray[25] = xorToString(xorChars(""));
        strArray[26] = xorToString(xorChars(""));
        strArray[27] = xorToString(xorChars(""));
        strArray[28] = xorToString(xorChars(""));
        strArray[29] = xorToString(xorChars(""));
        strArray[30] = xorToString(xorChars(""));
        strArray[31] = xorToString(xorChars(""));
        strArray[32] = xorToString(xorChars(""));
        strArray[33] = xorToString(xorChars(""));
        strArray[34] = xorToString(xorChars(""));
        strArray[35] = xorToString(xorChars(""));
        strArray[36] = xorToString(xorChars(""));
        strArray[37] = xorToString(xorChars(""));
        strArray[38] = xorToString(xorChars(""));
        strArray[39] = xorToString(xorChars(""));
        strArray[40] = xorToString(xorChars(""));
        strArray[41] = xorToString(xorChars(""));
        strArray[42] = xorToString(xorChars(""));
        strArray[43] = xorToString(xorChars(""));
        strArray[44] = xorToString(xorChars(""));
        strArray[45] = xorToString(xorChars(""));
        strArray[46] = xorToString(xorChars(""));
        strArray[47] = xorToString(xorChars(""));
        strArray[48] = xorToString(xorChars(""));
        strArray[49] = xorToString(xorChars(""));
        strArray[50] = xorToString(xorChars(""));
        strArray[51] = xorToString(xorChars(""));
        strArray[52] = xorToString(xorChars(""));
        strArray[53] = xorToString(xorChars(""));
        strArray[54] = xorToString(xorChars(""));
        strArray[55] = xorToString(xorChars(""));
        strArray[56] = xorToString(xorChars(""));
        strArray[57] = xorToString(xorChars(""));
        strArray[58] = xorToString(xorChars(""));
        strArray[59] = xorToString(xorChars(""));
        strArray[60] = xorToString(xorChars(""));
        strArray[61] = xorToString(xorChars(""));
        strArray[62] = xorToString(xorChars(""));
        strArray[63] = xorToString(xorChars(""));
        strArray[64] = xorToString(xorChars(""));
        strArray[65] = xorToString(xorChars(""));
        strArray[66] = xorToString(xorChars(""));
        strArray[67] = xorToString(xorChars(""));
        strArray[68] = xorToString(xorChars(""));
        strArray[69] = xorToString(xorChars(""));
        strArray[70] = xorToString(xorChars(""));
        strArray[71] = xorToString(xorChars(""));
        strArray[72] = xorToString(xorChars(""));
        strArray[73] = xorToString(xorChars(""));
        strArray[74] = xorToString(xorChars(""));
        strArray[75] = xorToString(xorChars(""));
        strArray[76] = xorToString(xorChars(""));
        strArray[77] = xorToString(xorChars(""));
        strArray[78] = xorToString(xorChars(""));
        strArray[79] = xorToString(xorChars(""));
        strArray[80] = xorToString(xorChars(""));
        strArray[81] = xorToString(xorChars(""));
        strArray[82] = xorToString(xorChars(""));
        strArray[83] = xorToString(xorChars(""));
        strArray[84] = xorToString(xorChars(""));
        strArray[85] = xorToString(xorChars(""));
        stringTable = strArray;
    }

    /**
     * Only a one-character string is changed here, XORed with 23; any other length comes back as
     * its plain character array. A single character at index 0 then gets mask 30 in xorToString,
     * so it ends as c XOR 23 XOR 30, which is c XOR 9.
     */
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        int mask = 23;
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ mask);
        }
        return chars;
    }

    /**
     * XORs each character with a mask chosen by its position modulo 5, giving the repeating masks
     * 30, 23, 100, 123, 23; for example index 7 gives 7 % 5 = 2 and mask 100. The result is
     * interned, so equal results are the same String instance.
     */
    private static String xorToString(char[] chars) {
        int mask = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:  mask = 30; break;
                case 1:  mask = 23; break;
                case 2:  mask = 100; break;
                case 3:  mask = 123; break;
                default: mask = 23;
            }
            chars[i] = (char) (c ^ mask);
        }
        return (new String(chars)).intern();
    }

}
