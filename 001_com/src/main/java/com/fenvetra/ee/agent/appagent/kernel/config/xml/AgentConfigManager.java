package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.monitoring.agent.AgentIdentity;
import com.fenvetra.monitoring.agent.AgentRuntimeInfo;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.ControllerConfigAgent;
import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.kernel.RequestFactoryProvider;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.BufferContext;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.NotificationSink;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugAgentEvent;
import com.fenvetra.ee.agent.debug.events.AgentDebugConfigEvent;
import com.fenvetra.ee.agent.debug.events.ConfigurationNotificationPayload;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.AccountProfile;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.ReregisterNodeTicket;
import com.fenvetra.ee.controller.api.parser.NameValuePairParser;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.MachinesIPPortConfig;
import com.fenvetra.ee.rest.controller.request.NodeProperties;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.AsyncRunner;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.MutableLong;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ResultInfo;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AgentConfigManager implements NotificationSink, IConfigurationChannel {
    static final Logger logger;
    private static final com.fenvetra.ee.util.logging.AgentLogger loggerAdapter;
    private static final String retryLimitKey = decodeString(encodeChars(""));
    public static final String agentDisabledKey = decodeString(encodeChars(""));
    private static final int MAX_ATTEMPTS = 5;
    private final String controllerHost;
    private final int controllerPort;
    private final String uniqueHostInformation;
    private final String[] extraProperties;
    String defaultNodeName;
    String defaultAccountName;
    private final String initialAccountKey;
    private final String hostNameOverride;
    private final ControllerConfigAgent skewHandler;
    private boolean testMode;
    private boolean verboseStartup;
    private volatile boolean agentDisabled;
    private volatile boolean configDisabled;
    private volatile boolean serverDisabled;
    final Map<String, AgentComponent> handlers = new HashMap();
    private final AgentIdentity identity;
    private int retryLimit = 3;
    private int registrationAttempts = 0;
    volatile String machineID;
    volatile String nodeIDString;
    private volatile String componentIDString;
    volatile String applicationID;
    private volatile String serverID;
    private volatile String vendorID;
    final com.fenvetra.ee.util.spi.TimingSnapshot componentID = new MutableLong();
    private final com.fenvetra.ee.util.spi.TimingSnapshot nodeID = new MutableLong();
    private static volatile AccountProfile accountProfile = null;
    private volatile String accountKeyJava;
    private volatile String serverVersion;
    private final CqlRemotingExitInterceptor configurationContext;
    private int eventCounter = 0;
    private com.fenvetra.ee.util.version.VersionInfo controllerVersion;
    private final CallStackSnapshot accountKeyHolder;
    private volatile String accountGUID;
    private volatile String appGUID;
    private volatile String controllerGUID;
    private static final String[] stringTable;

    public AgentConfigManager(ConfigAgentInfoHolder agentConfig) {
        this.controllerHost = agentConfig.getControllerHost();
        this.controllerPort = agentConfig.getControllerPort();
        this.uniqueHostInformation = agentConfig.getUniqueHostInformation();
        this.extraProperties = agentConfig.getExtraProperties();
        this.defaultNodeName = agentConfig.getDefaultNodeName();
        this.defaultAccountName = agentConfig.getDefaultAccountName();
        this.initialAccountKey = agentConfig.getAccountKey();
        this.hostNameOverride = agentConfig.getHostNameOverride();
        this.identity = agentConfig.getAgentIdentity();
        this.agentDisabled = com.fenvetra.ee.agent.appagent.kernel.config.AgentConfig.getInstance().getBoolean(agentDisabledKey, false);
        BaseMethodInterceptorDelegator.setAgentDisabled(this.agentDisabled);
        this.skewHandler = new ControllerConfigAgent();
        this.retryLimit = com.fenvetra.ee.agent.appagent.kernel.config.AgentConfig.getInstance().getInt(retryLimitKey, this.retryLimit);
        new ApiExposed().initialize(agentConfig.getAccountKey());
        com.fenvetra.ee.agent.appagent.kernel.config.AgentConfig.getInstance().addListener(agentDisabledKey, this);
        com.fenvetra.ee.agent.appagent.kernel.config.AgentConfig.getInstance().addListener(retryLimitKey, this);
        this.configurationContext = new CqlRemotingExitInterceptor(this);
        this.accountKeyHolder = new CallStackSnapshot(this);
    }

    public KernelState getConfigurationContext() {
        return this.configurationContext;
    }

    public String getControllerHost() {
        return this.controllerHost;
    }

    public int getControllerPort() {
        return this.controllerPort;
    }

    public String getComponentName() {
        return this.identity.getComponentName();
    }

    public String getComponentNodeName() {
        return this.identity.getNodeName();
    }

    public String getMachineID() {
        return this.machineID;
    }

    public String getNodeIDString() {
        return this.nodeIDString;
    }

    public String getComponentIDString() {
        return this.componentIDString;
    }

    public long getComponentID() {
        return this.componentID.getStartTime();
    }

    public long getNodeID() {
        return this.nodeID.getStartTime();
    }

    public String getApplicationID() {
        return this.applicationID;
    }

    public String getVendorID() {
        return this.vendorID;
    }

    public String getServerID() {
        return this.serverID;
    }

    public com.fenvetra.ee.util.version.VersionInfo getControllerVersion() {
        return this.controllerVersion;
    }

    public String getAccountKeyJava() {
        return this.accountKeyJava;
    }

    public String getAccountGUID() {
        return this.accountGUID;
    }

    public String getAppGUID() {
        return this.appGUID;
    }

    public String getControllerGUID() {
        return this.controllerGUID;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void registerHandler(String handler, AgentComponent delegate) {
        this.handlers.put(handler, delegate);
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setVerboseStartup(boolean verboseStartup) {
        this.verboseStartup = verboseStartup;
    }

    public boolean isAgentEnabled() {
        return !this.agentDisabled;
    }

    public boolean isRegistered() {
        return this.configurationContext.isRegistered();
    }

    public String getApplicationName() {
        return this.identity.getApplicationName();
    }

    public void setAccountKey(String accountKey) {
        this.accountKeyHolder.setAccountKey(accountKey);
    }

    public String getAccountKey() {
        return this.accountKeyHolder.getAccountKey();
    }

    public boolean isInitializedAndAgentEnabled() {
        return !this.agentDisabled && this.isInitialized();
    }

    public boolean isInitialized() {
        return this.configurationContext.getCurrentState() instanceof InitializedState;
    }

    public BufferContext getSkewHandler() {
        return this.skewHandler;
    }

    public void start() {
        this.skewHandler.setControllerConfig(this);
        ConfigurationRegistry.getInstance().scheduleAtFixedRate(this.skewHandler, 300000L, 300000L, AgentTimeUnit.MILLISECONDS);
        logger.debug(stringTable[6]);
        if (this.configurationContext.isMachineAgentMode() || this.verboseStartup) {
            logger.info(stringTable[7]);
            AsyncRunner.start(new StartupTask(this));
        }
    }

    void checkRegistrationStatus() {
        ResultInfo resultInfo = RequestFactoryProvider.getProvider().createStatusRequest(controllerHost, controllerPort, machineID, this.nodeIDString, new LoggerAdapter(logger)).send();
        if (resultInfo.isFailed() || resultInfo.isError()) {
            logger.error(stringTable[9] + resultInfo.getName());
            return;
        }
        logger.info(stringTable[8] + resultInfo.getName());
    }

    public void stop() {
        this.configurationContext.shutdown();
    }

    public void attachConfigurationListener(KernelContext kernelContext) {
        this.configurationContext.setKernelContext(kernelContext);
        this.configurationContext.getCurrentState().activate(this.configurationContext);
    }

    private static void notifyConfigChanged(String key) {
        if (AgentDebugEventSender.hasConfigChannelListeners) {
            ConfigurationNotificationPayload payload = new ConfigurationNotificationPayload(key);
            AgentDebugEventSender.getInstance().onEvent(new AgentDebugConfigEvent(stringTable[17], payload));
        }
    }

    private static void notifyAgentEvent(String event, String payload) {
        if (AgentDebugEventSender.hasAgentListeners) {
            AgentDebugEventSender.getInstance().onEvent(new AgentDebugAgentEvent(event, payload));
        }
    }

    // Overrides fixed node properties, clears gatherer and definition configs and turns off SLA-violation snapshots.
    private static void stripUnsupportedConfigs(RequestContext requestContext) {
        NodeProperties nodeProperties = requestContext.getNodeProperties();
        if (null != nodeProperties) {
            HashMap<String, String> properties = new HashMap<>();
            if (null != nodeProperties.getNameValuePairs()) {
                for (NameValuePair pair : nodeProperties.getNameValuePairs()) {
                    properties.put(pair.getName(), pair.getValue());
                }
            }
            properties.put(stringTable[23], stringTable[22]);
            properties.put(stringTable[21], stringTable[22]);
            properties.put(stringTable[18], stringTable[22]);
            properties.put(stringTable[20], stringTable[19]);
            NameValuePair[] nameValuePair1 = new NameValuePair[properties.size()];
            int n = 0;
            for (String name : properties.keySet()) {
                nameValuePair1[n++] = new NameValuePair(name, properties.get(name));
            }
            nodeProperties.setNameValuePairs(nameValuePair1);
        }
        if (null != requestContext.getInfoPointConfig()) {
            requestContext.getInfoPointConfig().setInfoPointGathererConfigs(new ArrayList<>(0));
        }
        if (null != requestContext.getBusinessTransactionConfig()) {
            Map configurations = requestContext.getBusinessTransactionConfig().getConfigurations();
            if (null != configurations) {
                for (Object configuration : configurations.values()) {
                    ((BTConfiguration) configuration).getPolicy().setCollectSnapshotOnSLAViolationEnabled(false);
                }
            }
        }
        if (null != requestContext.getDataGathererConfig()) {
            requestContext.getDataGathererConfig().setDataGathererConfigs(new ArrayList<>(0));
        }
        if (null != requestContext.getDefinitionsConfig()) {
            requestContext.getDefinitionsConfig().setDefinitions(new ArrayList<>(0));
        }
    }

    boolean registerWithController(KernelState kernelState) {
        boolean success = false;
        RequestContext requestContext = RequestFactoryProvider.getProvider().createRegistrationRequest(controllerHost, controllerPort, "", loggerAdapter);
        try {
            ReregisterNodeTicket appName = kernelState.getReregisterTicket();
            AgentIdentity agentIdentity = null;
            String uniqueLocalId = null;
            if (null != appName) {
                AgentIdentity hostName1 = new AgentIdentity(appName.getNewApplicationName(), appName.getNewComponentName(), appName.getNewNodeName(), false);
                if (appName.isMoveNode() || !this.identity.isAgentType(AgentType.APP_AGENT) && hostName1.isAgentType(AgentType.APP_AGENT)) {
                    uniqueLocalId = appName.getNodeUniqueLocalId();
                    agentIdentity = hostName1;
                    requestContext.setReregisterTicket(appName);
                }
            }
            if (null == agentIdentity) {
                agentIdentity = this.identity;
            }
            String appName1 = agentIdentity.getApplicationName();
            String componentName1 = agentIdentity.getComponentName();
            String nodeName1 = agentIdentity.getNodeName();
            String hostName = this.getUniqueHostInformation();
            if (null == uniqueLocalId) {
                uniqueLocalId = null == nodeName1 ? this.defaultNodeName : nodeName1;
            }
            if (this.configurationContext.isMachineAgentMode()) {
                String newApplicationName = PropertyReader.getProperty(stringTable[57]);
                if (StringUtils.isEmpty(newApplicationName)) {
                    newApplicationName = this.configurationContext.getMachineAgentContext().getComponentName();
                }
                logger.info(stringTable[52] + newApplicationName + "");
                requestContext.setComponentNameOverride(newApplicationName);
            }
            requestContext.setHostIdentity(hostName, uniqueLocalId);
            requestContext.setDefaultNodeName(this.defaultNodeName);
            requestContext.setAgentType(agentIdentity.getAgentType());
            if (agentIdentity.isTemporary()) {
                requestContext.setTemporary(true);
            }
            if (null != appName1) {
                requestContext.setApplicationName(appName1);
            }
            if (null != componentName1) {
                requestContext.setComponentName(componentName1);
            }
            if (null != nodeName1) {
                requestContext.setNodeName(nodeName1);
            }
            if (null != this.hostNameOverride) {
                requestContext.setHostNameOverride(this.hostNameOverride);
            }
            if (kernelState.isFullRegistration()) {
                requestContext.requestFullRegistration();
                requestContext.setRuntimeInfo(AgentRuntimeInfo.getRuntimeInfo());
                requestContext.setProperties(NameValuePair.convertMap(AgentRuntimeInfo.getProperties()));
                requestContext.setEnvironment(NameValuePair.convertMap(AgentRuntimeInfo.getEnvironment()));
                String nsDecorator = this.decorateName(PropertyReader.getProperty(stringTable[56]));
                String description = null;
                if (null != this.extraProperties && this.extraProperties.length > 0) {
                    description = stringTable[40] + StringUtils.join(this.extraProperties);
                    if (StringUtils.isNotEmpty(nsDecorator)) {
                        nsDecorator = nsDecorator + "" + description;
                    } else {
                        nsDecorator = description;
                    }
                }
                description = this.appendDefaultPairs(nsDecorator);
                NameValuePair[] nameValuePairs = NameValuePairParser.parse(description);
                if (null != nameValuePairs && nameValuePairs.length > 0) {
                    logger.info(stringTable[41] + CollectionUtils2.arrayToString(nameValuePairs));
                    requestContext.setNodeMetaInfo(nameValuePairs);
                }
            }
            logger.info(stringTable[58] + appName1 + stringTable[29] + componentName1 + stringTable[37] + nodeName1 + stringTable[36] + hostName + stringTable[28] + uniqueLocalId + stringTable[43] + this.hostNameOverride + "");
            ResultInfo registerResult = requestContext.send();
            if (registerResult == null || registerResult.isFailed() || registerResult.isError()) {
                logger.warn(stringTable[30] + controllerHost + stringTable[51] + stringTable[26] + controllerPort + stringTable[45] + (registerResult != null ? registerResult.getMessage() : null) + "");
                Throwable cause = registerResult != null ? registerResult.getThrowable() : null;
                logger.error(stringTable[60] + (cause == null ? stringTable[53] : cause.getMessage()), cause);
                return false;
            }
            try {
                RequestContext app = RequestFactoryProvider.getProvider().parseRegistrationResponse(registerResult, loggerAdapter);
                if (app == null) {
                    if (this.registrationAttempts++ < 5) {
                        logger.warn(stringTable[54]);
                    }
                } else {
                    this.registrationAttempts = 0;
                    if (app.hasConfigChanges()) {
                        ConfigChangeLogger.logConfigChange(stringTable[62], requestContext, app);
                    }
                    kernelState.setFullRegistration(false);
                    if (agentIdentity.isAgentType(AgentType.APP_AGENT)) {
                        logger.info(stringTable[32] + appName1 + stringTable[33] + componentName1 + stringTable[59] + nodeName1 + "");
                        if (app.isAccepted()) {
                            logger.info(stringTable[44]);
                        } else {
                            logger.warn(stringTable[27]);
                        }
                    } else {
                        logger.info(stringTable[47] + appName1 + stringTable[33] + componentName1 + stringTable[59] + nodeName1 + "");
                    }
                    if (!StringUtils.isEmpty(app.getEdition())) {
                        AgentManager.getInstance().changeEdition(app.getEdition());
                    }
                    
                    if (!app.isAccepted()) return success;
                    
                    this.nodeID.setStartTime(app.getNodeId());
                    this.nodeIDString = String.valueOf(app.getNodeId());
                    this.componentIDString = app.getComponentId();
                    this.componentID.setStartTime(Long.parseLong(this.componentIDString));
                    this.machineID = app.getMachineId();
                    this.applicationID = app.getApplicationId();
                    this.serverID = app.getServerId();
                    this.accountKeyJava = app.getAccountKeyJava();
                    this.accountGUID = app.getAccountGuid();
                    this.appGUID = app.getAppGuid();
                    this.controllerGUID = app.getControllerGuid();
                    if (!StringUtils.isEmpty(this.serverID)) {
                        logger.info(stringTable[39] + this.serverID + "");
                    }
                    this.vendorID = app.getVendorId();
                    if (!StringUtils.isEmpty(this.vendorID)) {
                        logger.info(stringTable[38] + this.vendorID + "");
                    }
                    logger.info(stringTable[49] + this.nodeIDString + stringTable[35] + this.componentIDString + stringTable[42] + this.applicationID + "");
                    System.out.println(stringTable[55] + this.nodeIDString + stringTable[35] + this.componentIDString + stringTable[42] + this.applicationID + "");
                    logger.info(String.format(stringTable[34], this.controllerGUID != null ? this.controllerGUID : stringTable[48], this.appGUID != null ? this.appGUID : stringTable[48]));
                    if (null == nodeName1) {
                        String newNodeName = null;
                        if (this.configurationContext.isMachineAgentMode()) {
                            MachinesIPPortConfig ipPort = app.getMachinesIPPortConfig();
                            if (null != ipPort) {
                                newNodeName = ipPort.getNodeName();
                                logger.info(stringTable[50] + newNodeName);
                            } else {
                                logger.warn(stringTable[31]);
                            }
                        } else {
                            newNodeName = PropertyReader.getLocalHostName();
                        }
                        if (null != newNodeName) {
                            this.identity.setNodeName(newNodeName);
                            CallStackSnapshot.setNodeName(newNodeName);
                        }
                    }
                    success = true;
                }
            } catch (RestException e) {
                logger.error(stringTable[61] + e);
            }
        } catch (Exception e) {
            logger.error(stringTable[46], e);
        }
        return success;
    }

    private String appendDefaultPairs(String name) {
        return AgentManager.getInstance().isDotNetAppAgent() ? name : (StringUtils.isNotEmpty(name) ? new StringBuilder(name).append("").append(stringTable[2]).append("").append(stringTable[0]).toString() : stringTable[1]);
    }

    private String decorateName(String name) {
        if (AgentManager.getInstance().isDotNetAppAgent()) {
            return name;
        }
        String ns = PropertyReader.resolveHostProperty(loggerAdapter);
        if (StringUtils.isNotEmpty(ns)) {
            if (StringUtils.isNotEmpty(name)) {
                name = new StringBuilder(name).append("").append(stringTable[24]).append("").append(ns).toString();
            } else {
                name = stringTable[25] + ns;
            }
        }
        return name;
    }

    public String getUniqueHostInformation() {
        return this.uniqueHostInformation;
    }

    public void log(String key, String value) {
        if (key.equals(agentDisabledKey)) {
            boolean tmp = Boolean.parseBoolean(value);
            if (tmp != this.configDisabled) {
                logger.info(stringTable[5] + tmp);
                this.configDisabled = tmp;
                this.updateAgentState(stringTable[4]);
            }
        } else if (key.equals(retryLimitKey)) {
            this.retryLimit = Integer.parseInt(value);
            logger.info(stringTable[3] + this.retryLimit);
        }
    }

    private void updateAgentState(String reason) {
        boolean newState = this.serverDisabled || this.configDisabled;
        if (logger.isDebugEnabled()) {
            logger.debug(stringTable[12] + this.serverDisabled + stringTable[16] + this.configDisabled + stringTable[15] + reason);
        }
        if (this.agentDisabled != newState) {
            this.agentDisabled = newState;
            BaseMethodInterceptorDelegator.setAgentDisabled(this.agentDisabled);
            String msg = this.agentDisabled ? stringTable[11] : stringTable[10];
            AgentEventData eventData = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.INFO, EventType.AGENT_STATUS, EmptyCollections.getEmptyMap(), stringTable[14] + msg);
            EventService eventService = TransactionMonitorService8.getInstance().getEventService();
            if (eventService != null) {
                eventService.addWarningEvent(eventData);
            }
            logger.info(stringTable[13] + this.agentDisabled);
            if (this.agentDisabled) {
                KernelLoader.getKernel().disable();
            } else {
                KernelLoader.getKernel().enable(this.configurationContext.getCurrentState(), logger);
            }
        }
    }

    static {
        stringTable = new String[63];
        AgentConfigManager.stringTable[0] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[1] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[2] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[3] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[4] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[5] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[6] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[7] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[8] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[9] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[10] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[11] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[12] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[13] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[14] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[15] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[16] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[17] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[18] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[19] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[20] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[21] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[22] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[23] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[24] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[25] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[26] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[27] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[28] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[29] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[30] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[31] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[32] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[33] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[34] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[35] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[36] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[37] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[38] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[39] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[40] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[41] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[42] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[43] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[44] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[45] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[46] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[47] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[48] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[49] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[50] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[51] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[52] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[53] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[54] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[55] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[56] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[57] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[58] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[59] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[60] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[61] = decodeString(encodeChars(""));
        AgentConfigManager.stringTable[62] = decodeString(encodeChars(""));
        logger = Logger.getLogger(decodeString(encodeChars("")));
        loggerAdapter = new LoggerAdapter(AgentConfigManager.logger);
        AgentConfigManager.accountProfile = null;
    }

    private static char[] encodeChars(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= ':';
        }
        return charArray;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(final char[] array) {
        for (int i = 0, length = array.length; i < length; ++i) {
            final char original = array[i];
            final char[] target = array;
            final int index = i;
            char mask = '\0';
            switch (i % 5) {
                case 0: {
                    mask = '\u0004';
                    break;
                }
                case 1: {
                    mask = 'Y';
                    break;
                }
                case 2: {
                    mask = '\u0005';
                    break;
                }
                case 3: {
                    mask = '.';
                    break;
                }
                default: {
                    mask = ':';
                    break;
                }
            }
            target[index] = (char)(original ^ mask);
        }
        return new String(array).intern();
    }
    
}
