/*
 * Runs the agent's JMX collection service and applies its configuration. The kernel calls
 * setServiceContext, then configure, then start; allServicesStarted, stop and the hot enable and
 * disable pair come after that. configure reads the property map and the XML data into static
 * flags and registries that other classes read. start builds up to two JmxService instances,
 * schedules them through the SliceProvider, and keeps them in jmxServices so that property changes
 * can reach them. While the service is hot-disabled, property changes are queued in pendingConfigs
 * and replayed when it is enabled again.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.ServiceManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigurableComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.MemoryUsageSource;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceConfigException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.XmlConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.FastProxyInterceptorRegistrar;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.GlobalState;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanAttributeCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanPattern;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanPattern_registry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanResetScheduler;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ResponseLimits;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ServerPollingTask;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JmxServiceManager extends AbstractJmxService implements ConfigChangeListener, ConfigurableComponent {
    /**
     * Filled once in the static block. Every log message, property key and listener name below is
     * taken from this array by index, so the indices must stay in step with the order of the
     * static block.
     */
    private static final String[] strings;
    public static final String baseDirName;
    public static final String configDirPath;

    static {
        // Each entry goes through xorChars and then xorToString. The array is published to strings
        // only after all 54 slots are set.
        String[] decoded = new String[54];
        baseDirName = xorToString(xorChars(""));
        decoded[0] = xorToString(xorChars(""));
        decoded[1] = xorToString(xorChars(""));
        decoded[2] = xorToString(xorChars(""));
        decoded[3] = xorToString(xorChars(""));
        decoded[4] = xorToString(xorChars(""));
        decoded[5] = xorToString(xorChars(""));
        decoded[6] = xorToString(xorChars(""));
        decoded[7] = xorToString(xorChars(""));
        decoded[8] = xorToString(xorChars(""));
        decoded[9] = xorToString(xorChars(""));
        decoded[10] = xorToString(xorChars(""));
        decoded[11] = xorToString(xorChars(""));
        decoded[12] = xorToString(xorChars(""));
        decoded[13] = xorToString(xorChars(""));
        decoded[14] = xorToString(xorChars(""));
        decoded[15] = xorToString(xorChars(""));
        decoded[16] = xorToString(xorChars(""));
        decoded[17] = xorToString(xorChars(""));
        decoded[18] = xorToString(xorChars(""));
        decoded[19] = xorToString(xorChars(""));
        decoded[20] = xorToString(xorChars(""));
        decoded[21] = xorToString(xorChars(""));
        decoded[22] = xorToString(xorChars(""));
        decoded[23] = xorToString(xorChars(""));
        decoded[24] = xorToString(xorChars(""));
        decoded[25] = xorToString(xorChars(""));
        decoded[26] = xorToString(xorChars(""));
        decoded[27] = xorToString(xorChars(""));
        decoded[28] = xorToString(xorChars(""));
        decoded[29] = xorToString(xorChars(""));
        decoded[30] = xorToString(xorChars(""));
        decoded[31] = xorToString(xorChars(""));
        decoded[32] = xorToString(xorChars(""));
        decoded[33] = xorToString(xorChars(""));
        decoded[34] = xorToString(xorChars(""));
        decoded[35] = xorToString(xorChars(""));
        decoded[36] = xorToString(xorChars(""));
        decoded[37] = xorToString(xorChars(""));
        decoded[38] = xorToString(xorChars(""));
        decoded[39] = xorToString(xorChars(""));
        decoded[40] = xorToString(xorChars(""));
        decoded[41] = xorToString(xorChars(""));
        decoded[42] = xorToString(xorChars(""));
        decoded[43] = xorToString(xorChars(""));
        decoded[44] = xorToString(xorChars(""));
        decoded[45] = xorToString(xorChars(""));
        decoded[46] = xorToString(xorChars(""));
        decoded[47] = xorToString(xorChars(""));
        decoded[48] = xorToString(xorChars(""));
        decoded[49] = xorToString(xorChars(""));
        decoded[50] = xorToString(xorChars(""));
        decoded[51] = xorToString(xorChars(""));
        decoded[52] = xorToString(xorChars(""));
        decoded[53] = xorToString(xorChars(""));
        strings = decoded;
        jmxEnabled = false;
        // The directory path is joined with the platform File.separator, with baseDirName as its
        // last part.
        configDirPath = xorToString(xorChars("")) + File.separator + baseDirName;
        configValueOne = null;
        configValueTwo = null;
        configValueThree = null;
        configValueFour = null;
    }

    /**
     * This instance field is set after the static block has run, so strings already holds its
     * values when the logger name is read.
     */
    private final Logger logger = Logger.getLogger(strings[47]);
    public static volatile boolean jmxEnabled;
    private AgentContext serviceContext;
    private SliceProvider scheduler;
    /**
     * The property map from the last configure call. startAppServerService and startPrimaryService
     * hand it to the services they build, so configure must run before start.
     */
    private Map<String, String> configMap;
    private ConfigData configData;
    private volatile MetricService kernelService;
    private GarbageCollectionMonitor fileLogger;
    /**
     * The service list is a copy-on-write list, so the loops in onConfigChanged, stop and
     * hotEnable each walk a snapshot. An add or clear on another thread does not throw
     * ConcurrentModificationException.
     */
    private final List<JmxService> jmxServices = new CopyOnWriteArrayList<JmxService>();
    private JmxService primaryService;
    private JmxService appServerService;

    private JmxMonitor monitor;

    private volatile PendingResult primaryTask;
    private volatile PendingResult appServerTask;
    /**
     * hotDisable sets this flag and hotEnable clears it. While it is set, onConfigChanged queues
     * single-property maps in pendingConfigs.
     */
    private volatile boolean disabled;
    public static String agentHome;

    private PendingResult refreshTask;
    private final List<Map<String, String>> pendingConfigs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static volatile String configValueOne;
    public static volatile String configValueTwo;
    public static volatile String configValueThree;
    public static volatile String configValueFour;
    private MBeanResetScheduler jmxCollector;
    private FastProxyInterceptorRegistrar perfHelper;

    @Override
    public String getName() {
        return strings[18];
    }

    @Override
    public void setServiceContext(AgentContext ctx) {
        // The context is used by configure, start and the listeners, so this method must be called
        // before any of them.
        this.serviceContext = ctx;
        agentHome = serviceContext.getInstallDir();
        scheduler = ctx.getConfiguration();
        // The monitor is given the kernel logs directory and is registered globally with
        // ConfigurationRegistry. It is then passed to the counter service in startPrimaryService.
        fileLogger = new GarbageCollectionMonitor(ctx.getKernel().getLogsDir());
        ConfigurationRegistry.register(fileLogger);
    }

    @Override
    public void configure(ConfigData cfg) throws ServiceConfigException {
        configMap = cfg.getProperties();
        // When the service config data is null, no XML is parsed. Otherwise a lambda is passed
        // that fetches the data from cfg each time it is asked.
        handleXmlData(cfg.getServiceConfigData() == null ? null : () -> cfg.getServiceConfigData().getData());
        configData = cfg;
        // Each flag falls back to its default when the key is missing or cannot be parsed: tracing
        // and debug default to true, the sample count to 80, the buffer size to 60, the poll
        // interval to 15, the JMX and file-logging flags to false, and the sequence number to 5.
        RuntimeFlags.tracingEnabled = StringUtils.toBoolean(configMap.get(strings[23]), true);
        RuntimeFlags.debugEnabled = StringUtils.toBoolean(configMap.get(strings[44]), true);
        if (!RuntimeFlags.tracingEnabled) {
            logger.info(strings[41]);
        }
        RuntimeFlags.sampleCount = StringUtils.toIntDefault(configMap.get(strings[35]), 80);
        RuntimeFlags.maxBufferSize = StringUtils.toIntDefault(configMap.get(strings[29]), 60);
        RuntimeFlags.pollIntervalMs = StringUtils.toIntDefault(configMap.get(strings[28]), 15);
        jmxEnabled = StringUtils.toBoolean(configMap.get(strings[40]), false);
        RuntimeFlags.fileLoggingEnabled = StringUtils.toBoolean(configMap.get(strings[26]), false);
        RuntimeFlags.sequenceNumber = StringUtils.toIntDefault(configMap.get(strings[39]), 5);

        // Only changes to the names in this array are delivered to onConfigChanged. A name that is
        // not given its own branch there is forwarded to the running services.
        String[] keys = new String[]{strings[37], strings[38], strings[23], strings[26], strings[28], strings[36], strings[46], strings[27], strings[40], strings[31], strings[30], strings[42], strings[32]
                , strings[24], strings[43], strings[39], strings[22], strings[34], strings[33], strings[45], strings[25]};

        serviceContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(strings[18], keys, this);
        serviceContext.getKernel().getConfigManager().registerAgentXMLConfigChangeListener(strings[18], this);
    }

    @Override
    public void start() throws ServiceStartException {
        kernelService = ((AgentRuntime) serviceContext).getMetricService();

        // The app-server service must exist before createJmxCollector checks its type. The primary
        // service must exist before scheduleRefresh reads its memory source.
        startAppServerService();
        startPrimaryService();
        scheduleRefresh();
        createJmxCollector();

    }

    private void createJmxCollector() {
        // The engine may be null. Its presence is passed to the reset scheduler as a boolean, and
        // allServicesStarted checks it again.
        BciEngine bci = (BciEngine) serviceContext.getComponentFor(BciEngine.class);

        // perfHelper is created on every start, and allServicesStarted dereferences it without a
        // null check, so start must run first.
        perfHelper = new FastProxyInterceptorRegistrar();
        // the reset scheduler works on the JMX rule collector only
        if (appServerService instanceof JmxMetricCollector) {
            jmxCollector = new MBeanResetScheduler(((JmxMetricCollector) appServerService).getRuleManager(), (JmxMetricCollector) appServerService, scheduler,(bci != null));
            ServiceManager.addListener(jmxCollector);
        }
    }

    private void startPrimaryService() {
        try {
            // When construction throws, the catch only logs the error, primaryService stays null,
            // and getMemoryUsageSource returns null.
            primaryService = new JmxCounterService(kernelService, configMap, fileLogger, (AgentRuntime) serviceContext);
            jmxServices.add(primaryService);
            // The task is scheduled with maxBufferSize + 5 and maxBufferSize seconds. With the
            // default of 60 those values are 65 and 60.
            primaryTask = scheduler.getSlice(new GuardedTask(this, primaryService, strings[49], null), (RuntimeFlags.maxBufferSize + 5), RuntimeFlags.maxBufferSize, AgentTimeUnit.SECONDS);
            logger.info(strings[50] + RuntimeFlags.maxBufferSize + strings[9]);
        }
        catch (Throwable e) {
            logger.warn(strings[48], e);
        }
    }

    private void startAppServerService() {
        try {
            // There are three outcomes. When debugEnabled is false, no service is built. When both
            // flags are true, a ServerPollingTask is built and scheduled. When debugEnabled is
            // true and jmxEnabled is false, a JmxMetricCollector is built, registered for config
            // data changes and left unscheduled here.
            if (RuntimeFlags.debugEnabled) {
                if (jmxEnabled) {
                    logger.info(strings[15]);
                    appServerService = new ServerPollingTask(scheduler, kernelService, configMap, serviceContext);
                    jmxServices.add(appServerService);
                    // The values passed are pollIntervalMs + 30 and pollIntervalMs seconds. With
                    // the default of 15 they are 45 and 15.
                    appServerTask = scheduler.getRollup(new GuardedTask(this, appServerService, strings[16], null), (RuntimeFlags.pollIntervalMs + 30), RuntimeFlags.pollIntervalMs, AgentTimeUnit.SECONDS);
                    logger.info(strings[12] + RuntimeFlags.pollIntervalMs + strings[9]);
                }
                else {
                    logger.info(strings[11]);
                    appServerService = new JmxMetricCollector(scheduler, kernelService, configMap, serviceContext);
                    serviceContext.getKernel().getConfigManager().registerConfigDataChangeListener(strings[10], (AgentComponent) appServerService);
                    jmxServices.add(appServerService);
                }
            }
            else {
                logger.info(strings[14]);
            }
        }
        catch (Throwable e) {
            logger.warn(strings[13], e);
        }
    }

    @Override
    public void allServicesStarted() {
        BciEngine bci = (BciEngine) serviceContext.getComponentFor(BciEngine.class);

        if (null != bci) {
            perfHelper.register(bci);
        }
        if (null != jmxCollector) {
            // The scheduler is told again whether the engine is present, now that all components
            // have started.
            jmxCollector.onConfigChanged((null != bci));
        }
    }

    @Override
    public void stop() throws ServiceStopException {
        if (null != primaryTask) {
            // Passing true asks the task to interrupt a run that is in progress. Null checks cover
            // a service whose construction failed before its task was scheduled.
            primaryTask.cancel(true);
        }
        if (null != appServerTask) {
            appServerTask.cancel(true);
        }

        for (JmxService jmx : jmxServices) {
            jmx.stop();
        }
        // Clearing the list lets a later start add fresh instances without the old ones staying in
        // it. The monitor and jmxCollector are left in place.
        jmxServices.clear();
    }

    public void onConfigChanged(String entityName, String name, String newValue) {
        // Every change is logged with its entity, name and value before it is dispatched.
        logger.info(entityName + strings[53] + name + strings[51] + newValue);
        if (name.equals(strings[23])) {
            RuntimeFlags.tracingEnabled = StringUtils.toBoolean(newValue, true);
        }
        else if (name.equals(strings[26])) {
            RuntimeFlags.fileLoggingEnabled = StringUtils.toBoolean(newValue, false);
        }
        else if (name.equals(strings[28])) {
            // A change to the poll interval only logs a warning. No flag is updated, and the
            // scheduled task is left unchanged.
            logger.warn(strings[52]);
        }
        else if (name.equals(strings[46])) {
            if (StringUtils.toBoolean(newValue, false)) {
                // Only a true value acts here. Each such change calls startMonitor, which
                // schedules a new GlobalState task.
                startMonitor();
            }
        }
        else if (name.equals(strings[27])) {
            // The value is parsed with toIntOrMinusOne, so text that cannot be parsed is stored as
            // -1.
            GlobalState.refreshInterval = StringUtils.toIntOrMinusOne(newValue);
        }
        else if (name.equals(strings[40])) {
            jmxEnabled = StringUtils.toBoolean(newValue, false);
        }
        else if (name.equals(strings[31])) {
            // Limits that cannot be parsed fall back to the default constants of the handler
            // class, not to the previous value.
            JmxOperationHandler.maxBeans = StringUtils.toIntDefault(newValue, JmxOperationHandler.defaultMaxBeans);
        }
        else if (name.equals(strings[30])) {
            JmxOperationHandler.maxAttributes = StringUtils.toIntDefault(newValue, JmxOperationHandler.defaultMaxAttributes);
        }
        else if (name.equals(strings[42])) {
            configValueOne = newValue;
        }
        else if (name.equals(strings[32])) {
            configValueTwo = newValue;
        }
        else if (name.equals(strings[24])) {
            configValueThree = newValue;
        }
        else if (name.equals(strings[43])) {
            configValueFour = newValue;
        }
        else if (name.equals(strings[25])) {
            MBeanAttributeCollector.maxDepth = StringUtils.toIntDefault(newValue, MBeanAttributeCollector.defaultMaxDepth);
        }
        else if (name.equals(strings[39])) {
            RuntimeFlags.sequenceNumber = StringUtils.toIntDefault(configMap.get(strings[39]), 5);
        }
        else if (name.equals(strings[22])) {
            ResponseLimits.maxSize = StringUtils.toIntDefault(newValue, 500);
        }
        else if (name.equals(strings[33])) {
            // A refresh happens only when the value is true and the app-server service is the
            // rule-based collector.
            if (StringUtils.toBoolean(newValue, false) && appServerService instanceof JmxMetricCollector) {
                ((JmxMetricCollector) appServerService).refreshMetrics();
            }
        }
        else if (name.equals(strings[34])) {
            // not forwarded to the services
        }
        else if (name.equals(strings[45])) {
            boolean enabled = StringUtils.toBoolean(newValue, false);
            if (null != jmxCollector) {
                // When the reset scheduler was never built, the change is ignored.
                jmxCollector.setActive(enabled);
            }
        }
        else {
            // any other property is handed to the running services
            Map<String, String> config = new HashMap<String, String>(1);
            // Each change becomes its own one-entry map, so the replay in hotEnable applies
            // changes in the order they arrived.
            config.put(name, newValue);
            if (disabled) {
                // The loop below still runs while the service is disabled, but stop has emptied
                // jmxServices by then. The queued copy is what reaches the services that hotEnable
                // creates.
                pendingConfigs.add(config);
            }
            for (JmxService jmx : jmxServices) {
                jmx.configure(config);
            }
        }
    }

    // true when the service has nothing to do for this agent
    private boolean isDisabledForAgent() {
        // Returns false in only one case: the agent is not the client edition, the config channel
        // is registered, and tracing is enabled. Every other case counts as disabled.
        if (!AgentManager.getInstance().isClientEdition() && serviceContext.getKernel().getConfigManager().getIConfigChannel().isRegistered()) {
            if (!RuntimeFlags.tracingEnabled) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[20]);
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Both parsers catch and log their own errors, so a fault in one section does not stop the
     * other from running.
     */
    public void handleXmlData(XmlConfigData data) {
        if (data == null) {
            return;
        }
        parseServerEntries(data);
        parseServerList(data);
    }

    private void parseServerList(XmlConfigData srv) {
        try {
            // A document without this child element leaves MBeanPattern_registry.serverPatterns as
            // it was.
            Element servers = XmlUtil.getChildElement((Element) srv.getDocument(), strings[3]);
            if (null == servers) {
                return;
            }

            List<Element> elements = XmlUtil.getChildElementsByName(servers, strings[4]);
            List<MBeanPattern> beans = new ArrayList<MBeanPattern>();
            for (Element el : elements) {
                Map<String, String> patternAttrs = XmlUtil.getAttributes(el);

                String name = patternAttrs.get(strings[5]);
                String mbean = patternAttrs.get(strings[2]);
                String server = patternAttrs.get(strings[1]);

                // An entry is kept only when both name and mbean are non-empty. The server
                // attribute may be missing and is then passed on as null.
                if (!(StringUtils.isEmpty(name) || StringUtils.isEmpty(mbean))) {
                    beans.add(new MBeanPattern(name, mbean, server));
                }
            }
            // The registry is replaced only when at least one valid entry was found. An empty or
            // all-invalid list keeps the earlier patterns.
            if (!beans.isEmpty()) {
                MBeanPattern_registry.serverPatterns = beans;
            }
        }
        catch (Throwable t) {
            logger.error(strings[0], t);
        }
    }

    private void parseServerEntries(XmlConfigData srv) {
        try {
            Element serverEntryList = XmlUtil.getChildElement((Element) srv.getDocument(), strings[8]);
            if (null == serverEntryList) {
                return;
            }

            List<Element> elements = XmlUtil.getChildElementsByName(serverEntryList, strings[7]);
            // The list is presized to the element count, which is the upper bound on valid
            // entries.
            List<MBeanPattern> beans = new ArrayList<MBeanPattern>(elements.size());
            for (Element el : elements) {
                Map<String, String> patternAttrs = XmlUtil.getAttributes(el);

                String name = patternAttrs.get(strings[5]);
                String mbean = patternAttrs.get(strings[2]);
                String server = patternAttrs.get(strings[1]);

                if (!(StringUtils.isEmpty(name) || StringUtils.isEmpty(mbean))) {
                    beans.add(new MBeanPattern(name, mbean, server));
                }
            }

            if (!beans.isEmpty()) {
                // As in parseServerList, the handler list is replaced only when there are valid
                // entries.
                JmxOperationHandler.customHandlers = beans;
            }
        }
        catch (Throwable t) {
            logger.error(strings[6], t);
        }
    }

    @Override
    public void hotDisable() {
        try {
            stop();
        }
        catch (ServiceStopException e) {
            logger.error(strings[17], e);
        }
        finally {
            // The flag is set even when stop throws, so changes made after a failed stop are still
            // queued.
            disabled = true;
        }
    }

    @Override
    public void hotEnable() {
        try {
            start();
        }
        catch (ServiceStartException e) {
            logger.error(strings[19], e);
        }
        finally {
            // The flag is cleared in finally, after start has rebuilt jmxServices. The replay
            // therefore reaches the new services even when start threw partway.
            disabled = false;
            try {
                // apply changes that arrived while the service was disabled
                for (Map<String, String> config : pendingConfigs) {
                    for (JmxService jmx : jmxServices) {
                        jmx.configure(config);
                    }
                }
            }
            finally {
                // The queue is cleared even when a service throws during the replay, so no change
                // is applied a second time on a later enable.
                pendingConfigs.clear();
            }
        }
    }

    public void startMonitor() {
        try {
            GlobalState state = new GlobalState(serviceContext.getInstallDir(), serviceContext.getAgentRuntimeDir());
            // The task is scheduled with a zero-millisecond value. A second call overwrites
            // refreshTask and keeps no reference to the earlier task.
            refreshTask = scheduler.getSnapshotSince(state, 0L, AgentTimeUnit.MILLISECONDS);
        }
        catch (Throwable e) {
            logger.error(strings[21], e);
        }
    }

    private void scheduleRefresh() {
        // The monitor is built only once per instance. After a hot restart, the first monitor and
        // the memory source it was given at that time are kept.
        if (monitor == null) {
            monitor = new JmxMonitor(serviceContext, getMemoryUsageSource());
            monitor.start();
        }
    }

    @Override
    public MemoryUsageSource getMemoryUsageSource() {
        // Returns null when the primary service could not be built. The monitor receives that null
        // when it is first created.
        return primaryService != null ? ((JmxCounterService) primaryService).getMemoryUsageSource() : null;
    }

    public JmxService getPrimaryService() {
        return primaryService;
    }

    static boolean isDisabled(JmxServiceManager manager) {
        // A static bridge that lets other classes in this package ask whether the service should
        // skip its work, without opening up the private method.
        return manager.isDisabledForAgent();
    }

    static Logger getLogger(JmxServiceManager manager) {
        return manager.logger;
    }

    /**
     * A one-character input has its single char XORed with a fixed value first. Longer inputs, and
     * empty ones, are returned unchanged.
     */
    private static char[] xorChars(String s) {
        char[] messageChars = s.toCharArray();
        if (messageChars.length == 1) {
            messageChars[0] ^= 0x36;
        }
        return messageChars;
    }

    private static String xorToString(char[] data) {
        char[] s2 = data;
        int len2 = s2.length;
        // Each char is XORed in place with a key chosen by its position modulo 5. For example,
        // position 7 uses the third key, because 7 % 5 is 2. The keys repeat in that cycle across
        // the whole array.
        for (int ix = 0; ix < len2; ix++) {
            int key;
            switch (ix % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 54;
                    break;
            }
            s2[ix] = (char) (s2[ix] ^ key);
        }
        // The result is interned, so equal results share one String instance.
        return new String(s2).intern();
    }
}
