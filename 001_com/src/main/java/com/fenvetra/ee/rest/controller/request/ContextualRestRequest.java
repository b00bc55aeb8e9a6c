/*
 * Typed accessors over the params map for registration and configuration. Setters store what the
 * node reports under the constants below, getters cast what the controller sent back, and
 * BaseRequest serializes the whole map in both directions. Numbers are read through longValue, so
 * they work whether stored as a number or as text, while flags count only when stored as a real
 * Boolean true. Many getters have no setter here, so their values can only come from params filled
 * by an answer or an incoming request. Several getters are alternate names for one key and return
 * the same object.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.controller.api.dto.ErrorConfiguration;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.ReregisterNodeTicket;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import com.fenvetra.ee.controller.api.dto.lite.LiteAlert;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.util.spi.ResultInfo;
import javax.servlet.http.HttpServletRequest;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * The registration and configuration request: what the node tells the controller and what the controller
 * answers travel as the request's parameters, each under the name of its property.
 */
@SuppressWarnings("unchecked")
public class ContextualRestRequest extends BaseRequest implements RequestContext, MetricSink {
    /**
     * Each constant is both the params key and the name the other end uses. NODE_ID has the same
     * text as BaseRequest's key, so setNodeId there and getNodeId here meet on one entry.
     */
    private static final String ACCEPTED = "accepted",
            ACCOUNT_GUID = "accountGuid",
            ACCOUNT_KEY_JAVA = "accountKeyJava",
            AGENT_TYPE = "agentType",
            ALERTS = "alerts",
            APP_AGENT_EXIT_CALL_INFO = "appAgentExitCallInfo",
            APP_AGENT_OPERATION_INFO = "appAgentOperationInfo",
            APP_GUID = "appGuid",
            APPLICATION_CONFIGURATION = "applicationConfiguration",
            APPLICATION_ID = "applicationId",
            APPLICATION_NAME = "applicationName",
            BT_CONFIG_TIMESTAMP = "btConfigTimestamp",
            BT_CONFIGURATIONS = "btConfigurations",
            CACHE_CONFIG_TIMESTAMP = "cacheConfigTimestamp",
            CACHE_CONFIGURATION_INFO = "cacheConfigurationInfo",
            CHANGED_ENTITY_IDS = "changedEntityIds",
            COMPONENT_ID = "componentId",
            COMPONENT_NAME = "componentName",
            COMPONENT_NAME_OVERRIDE = "componentNameOverride",
            CONFIG_MAP = "configMap",
            CONFIG_RESET_REQUESTED = "configResetRequested",
            CONFIG_TIMESTAMP = "configTimestamp",
            CONFIG_XML = "configXml",
            CONTROLLER_GUID = "controllerGuid",
            CUSTOM_EXIT_POINT_DEFINITIONS = "customExitPointDefinitions",
            CUSTOM_EXIT_POINT_TIMESTAMP = "customExitPointTimestamp",
            DATA_GATHERER_CONFIG_TIMESTAMP = "dataGathererConfigTimestamp",
            DATA_GATHERER_CONFIGS = "dataGathererConfigs",
            DEFAULT_NODE_NAME = "defaultNodeName",
            DEFAULT_RULES = "defaultRules",
            DIAGNOSTIC_DATA = "diagnosticData",
            EDITION = "edition",
            ENTITY_IDS_BY_TYPE = "entityIdsByType",
            ENTITY_MAP = "entityMap",
            ENVIRONMENT = "environment",
            ERROR_CONFIGURATION = "errorConfiguration",
            FLAGGED = "flagged",
            FULL_REFRESH = "fullRefresh",
            FULL_REGISTRATION = "fullRegistration",
            HOST_NAME = "hostName",
            HOST_NAME_OVERRIDE = "hostNameOverride",
            INFO_POINT_CONFIG_TIMESTAMP = "infoPointConfigTimestamp",
            INFO_POINT_GATHERER_CONFIGS = "infoPointGathererConfigs",
            INITIAL_REQUEST = "initialRequest",
            LAST_CONFIG_TIMESTAMP = "lastConfigTimestamp",
            LAST_OPERATION_ID = "lastOperationId",
            LAST_TIMESTAMP = "lastTimestamp",
            LAST_UPDATED = "lastUpdated",
            LATEST_CONFIG_CHANGE_INFO = "latestConfigChangeInfo",
            LATEST_CONFIG_CHANGE_TIMESTAMP = "latestConfigChangeTimestamp",
            LITE_SNAPSHOT_DEFINITIONS = "liteSnapshotDefinitions",
            MACHINE_ID = "machineId",
            MACHINES_I_P_PORT_CONFIG = "machinesIPPortConfig",
            MEMORY_CONFIG_TIMESTAMP = "memoryConfigTimestamp",
            MEMORY_CONFIGURATION_INFO = "memoryConfigurationInfo",
            NODE_ID = "nodeId",
            NODE_META_INFO = "nodeMetaInfo",
            NODE_NAME = "nodeName",
            NODE_PROPERTIES = "nodeProperties",
            ON_DEMAND_SNAPSHOT_DEFINITIONS = "onDemandSnapshotDefinitions",
            OPERATION_STATUS = "operationStatus",
            POLL_RESPONSES = "pollResponses",
            PROPERTIES = "properties",
            REREGISTER_TICKET = "reregisterTicket",
            RESET = "reset",
            RESET_REQUESTED = "resetRequested",
            RULE_NAMES = "ruleNames",
            RULES = "rules",
            RUNTIME_INFO = "runtimeInfo",
            SECONDARY_BT_CONFIG_TIMESTAMP = "secondaryBtConfigTimestamp",
            SECONDARY_BT_CONFIGURATIONS = "secondaryBtConfigurations",
            SERVER_ID = "serverId",
            SERVICE_ENDPOINT_DEFINITIONS = "serviceEndpointDefinitions",
            SERVICE_ENDPOINT_TIMESTAMP = "serviceEndpointTimestamp",
            SINCE = "since",
            TEMPORARY = "temporary",
            TIER_CONFIGS = "tierConfigs",
            TIMESTAMP = "timestamp",
            TIMESTAMP_RESET_REQUESTED = "timestampResetRequested",
            TRANSACTION_CONFIGURATION = "transactionConfiguration",
            TRANSACTION_MONITOR_SETTINGS = "transactionMonitorSettings",
            UNIQUE_LOCAL_ID = "uniqueLocalId",
            VALUE = "value",
            VENDOR_ID = "vendorId",
            XML_CONFIG_TIMESTAMP = "xmlConfigTimestamp";

    /**
     * The client form: BaseRequest marks the response as expected, and the answer is read later
     * through the ResultInfo constructor.
     */
    public ContextualRestRequest(AgentLogger logger, String host, int port, String path) {
        super(host, port, path, logger);
    }

    /**
     * Builds the answer side: the map from resultInfo.getData() is merged into params, after which
     * the getters read the controller's values.
     */
    public ContextualRestRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException {
        super(resultInfo, logger);
    }

    /**
     * The server form: params come from the request parameters, the body, and the serialized part
     * named by getType.
     */
    public ContextualRestRequest(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
        super(request, logger);
    }

    @Override
    protected String getType() {
        // Yields "ContextualRestRequest", the name of the serialized part; the server must build
        // this same class for readParams to find it.
        return getClass().getSimpleName();
    }

    /**
     * Numbers are narrowed with longValue, any other non-null value is parsed as text, and an
     * absent key gives 0. For example, Long 42 gives 42, Integer 7 gives 7, Double 3.9 gives 3,
     * "15" gives 15, and "abc" throws NumberFormatException.
     */
    private long longValue(String key) {
        Object value = params.get(key);
        return value instanceof Number ? ((Number) value).longValue() : value != null ? Long.parseLong(value.toString()) : 0L;
    }

    /**
     * Stored as the enum object itself, which serialization carries unchanged.
     */
    public void setAgentType(AgentType agentType) {
        params.put(AGENT_TYPE, agentType);
    }

    public void setApplicationName(String applicationName) {
        params.put(APPLICATION_NAME, applicationName);
    }

    public void setComponentName(String componentName) {
        params.put(COMPONENT_NAME, componentName);
    }

    /**
     * Kept under its own key, apart from the plain component name, so both values reach the other
     * end.
     */
    public void setComponentNameOverride(String componentName) {
        params.put(COMPONENT_NAME_OVERRIDE, componentName);
    }

    public void setNodeName(String nodeName) {
        params.put(NODE_NAME, nodeName);
    }

    public void setDefaultNodeName(String nodeName) {
        params.put(DEFAULT_NODE_NAME, nodeName);
    }

    public void setHostNameOverride(String hostName) {
        params.put(HOST_NAME_OVERRIDE, hostName);
    }

    /**
     * Host name and local id are always written together, so a request carrying one carries the
     * other.
     */
    public void setHostIdentity(String hostName, String uniqueLocalId) {
        params.put(HOST_NAME, hostName);
        params.put(UNIQUE_LOCAL_ID, uniqueLocalId);
    }

    /**
     * Autoboxed to Boolean, the form the Boolean.TRUE.equals checks in this class accept.
     */
    public void setTemporary(boolean temporary) {
        params.put(TEMPORARY, temporary);
    }

    /**
     * Only ever sets the flag to TRUE; nothing here clears it.
     */
    public void requestFullRegistration() {
        params.put(FULL_REGISTRATION, Boolean.TRUE);
    }

    public void setRuntimeInfo(String runtimeInfo) {
        params.put(RUNTIME_INFO, runtimeInfo);
    }

    /**
     * Arrays are stored by reference and serialized at send time, as are the environment and
     * meta-info arrays below.
     */
    public void setProperties(NameValuePair[] properties) {
        params.put(PROPERTIES, properties);
    }

    public void setEnvironment(NameValuePair[] environment) {
        params.put(ENVIRONMENT, environment);
    }

    public void setNodeMetaInfo(NameValuePair[] metaInfo) {
        params.put(NODE_META_INFO, metaInfo);
    }

    public void setReregisterTicket(ReregisterNodeTicket ticket) {
        params.put(REREGISTER_TICKET, ticket);
    }

    public void setAccepted(boolean accepted) {
        params.put(ACCEPTED, accepted);
    }

    /**
     * A String "true", as an XML or servlet parameter would give, counts as false, as does an
     * absent key.
     */
    public boolean isAccepted() {
        return Boolean.TRUE.equals(params.get(ACCEPTED));
    }

    /**
     * Works with BaseRequest.setNodeId, which stores a String: after setNodeId("15"), getNodeId()
     * returns 15 through longValue's parse branch.
     */
    public long getNodeId() {
        return longValue(NODE_ID);
    }

    /**
     * The String getters return null for an absent key and throw ClassCastException for any other
     * type under it.
     */
    public String getComponentId() {
        return (String) params.get(COMPONENT_ID);
    }

    public String getApplicationId() {
        return (String) params.get(APPLICATION_ID);
    }

    public String getMachineId() {
        return (String) params.get(MACHINE_ID);
    }

    public String getServerId() {
        return (String) params.get(SERVER_ID);
    }

    public String getVendorId() {
        return (String) params.get(VENDOR_ID);
    }

    public String getEdition() {
        return (String) params.get(EDITION);
    }

    public String getAccountKeyJava() {
        return (String) params.get(ACCOUNT_KEY_JAVA);
    }

    public String getAccountGuid() {
        return (String) params.get(ACCOUNT_GUID);
    }

    public String getAppGuid() {
        return (String) params.get(APP_GUID);
    }

    public String getControllerGuid() {
        return (String) params.get(CONTROLLER_GUID);
    }

    /**
     * Stored as a Long; getTimestamp reads it back through longValue.
     */
    public void setTimestamp(long timestamp) {
        params.put(TIMESTAMP, timestamp);
    }

    public long getTimestamp() {
        return longValue(TIMESTAMP);
    }

    /**
     * This and the timestamp setters that follow have no getter here, except the latest-change and
     * service-endpoint ones, so those values only travel to the other end.
     */
    public void setLastTimestamp(long timestamp) {
        params.put(LAST_TIMESTAMP, timestamp);
    }

    public void setLastConfigTimestamp(long timestamp) {
        params.put(LAST_CONFIG_TIMESTAMP, timestamp);
    }

    public void setConfigTimestamp(long timestamp) {
        params.put(CONFIG_TIMESTAMP, timestamp);
    }

    public void setXmlConfigTimestamp(long timestamp) {
        params.put(XML_CONFIG_TIMESTAMP, timestamp);
    }

    public void setBtConfigTimestamp(long timestamp) {
        params.put(BT_CONFIG_TIMESTAMP, timestamp);
    }

    public void setSecondaryBtConfigTimestamp(long timestamp) {
        params.put(SECONDARY_BT_CONFIG_TIMESTAMP, timestamp);
    }

    public void setCustomExitPointTimestamp(long timestamp) {
        params.put(CUSTOM_EXIT_POINT_TIMESTAMP, timestamp);
    }

    public void setDataGathererConfigTimestamp(long timestamp) {
        params.put(DATA_GATHERER_CONFIG_TIMESTAMP, timestamp);
    }

    public void setInfoPointConfigTimestamp(long timestamp) {
        params.put(INFO_POINT_CONFIG_TIMESTAMP, timestamp);
    }

    /**
     * Readable again through getLatestConfigChangeTimestamp, which gives 0 when the key is absent.
     */
    public void setLatestConfigChangeTimestamp(long timestamp) {
        params.put(LATEST_CONFIG_CHANGE_TIMESTAMP, timestamp);
    }

    public void setServiceEndpointTimestamp(long timestamp) {
        params.put(SERVICE_ENDPOINT_TIMESTAMP, timestamp);
    }

    public void setCacheConfigTimestamp(long timestamp) {
        params.put(CACHE_CONFIG_TIMESTAMP, timestamp);
    }

    public void setMemoryConfigTimestamp(long timestamp) {
        params.put(MEMORY_CONFIG_TIMESTAMP, timestamp);
    }

    /**
     * Pairs with getLastOperationId, which reads the same key through longValue.
     */
    public void setLastOperationId(long operationId) {
        params.put(LAST_OPERATION_ID, operationId);
    }

    public void setSince(long since) {
        params.put(SINCE, since);
    }

    /**
     * This overload writes the params entry "value", not the arguments store that
     * RestMessage.setValue(String, String) writes.
     */
    public void setValue(long value) {
        params.put(VALUE, value);
    }

    public void setRuleNames(String[] ruleNames) {
        params.put(RULE_NAMES, ruleNames);
    }

    /**
     * Pairs with getNodeProperties, which casts the same entry back.
     */
    public void setNodeProperties(NodeProperties nodeProperties) {
        params.put(NODE_PROPERTIES, nodeProperties);
    }

    public void setOperationStatus(Map<Long, AppAgentOperationStatus> operationStatus) {
        params.put(OPERATION_STATUS, operationStatus);
    }

    /**
     * None of these flags is set in this class; each is false unless the map carries Boolean true.
     */
    public boolean isReset() {
        return Boolean.TRUE.equals(params.get(RESET));
    }

    public boolean isResetRequested() {
        return Boolean.TRUE.equals(params.get(RESET_REQUESTED));
    }

    public boolean isConfigResetRequested() {
        return Boolean.TRUE.equals(params.get(CONFIG_RESET_REQUESTED));
    }

    public boolean isTimestampResetRequested() {
        return Boolean.TRUE.equals(params.get(TIMESTAMP_RESET_REQUESTED));
    }

    public boolean isFullRefresh() {
        return Boolean.TRUE.equals(params.get(FULL_REFRESH));
    }

    public boolean isInitialRequest() {
        return Boolean.TRUE.equals(params.get(INITIAL_REQUEST));
    }

    public boolean isFlagged() {
        return Boolean.TRUE.equals(params.get(FLAGGED));
    }

    public NodeProperties getNodeProperties() {
        return (NodeProperties) params.get(NODE_PROPERTIES);
    }

    public ApplicationConfiguration getApplicationConfiguration() {
        return (ApplicationConfiguration) params.get(APPLICATION_CONFIGURATION);
    }

    public BTRequestThresholds getTransactionConfiguration() {
        return (BTRequestThresholds) params.get(TRANSACTION_CONFIGURATION);
    }

    public BusinessTransactionConfig getTransactionMonitorSettings() {
        return (BusinessTransactionConfig) params.get(TRANSACTION_MONITOR_SETTINGS);
    }

    public ErrorConfiguration getErrorConfiguration() {
        return (ErrorConfiguration) params.get(ERROR_CONFIGURATION);
    }

    public String getConfigXml() {
        return (String) params.get(CONFIG_XML);
    }

    /**
     * Three getters read the same BT_CONFIGURATIONS entry and return the same object; the
     * secondary configurations use a key of their own.
     */
    public BTConfigurations getBusinessTransactionConfig() {
        return (BTConfigurations) params.get(BT_CONFIGURATIONS);
    }

    public BTConfigurations getBtConfigurations() {
        return (BTConfigurations) params.get(BT_CONFIGURATIONS);
    }

    public BTConfigurations getBTConfigurations() {
        return (BTConfigurations) params.get(BT_CONFIGURATIONS);
    }

    public BTConfigurations getSecondaryBtConfigurations() {
        return (BTConfigurations) params.get(SECONDARY_BT_CONFIGURATIONS);
    }

    /**
     * Unchecked cast: the element type is not verified, so a collection of other objects only
     * fails when an element is used.
     */
    public Collection<BusinessTransaction> getTierConfigs() {
        return (Collection<BusinessTransaction>) params.get(TIER_CONFIGS);
    }

    /**
     * Two getters, here and below, read one key; the data-gatherer and info-point getters pair up
     * in the same way.
     */
    public CustomExitPointDefinitons getDefinitionsConfig() {
        return (CustomExitPointDefinitons) params.get(CUSTOM_EXIT_POINT_DEFINITIONS);
    }

    public CustomExitPointDefinitons getCustomExitPointDefinitions() {
        return (CustomExitPointDefinitons) params.get(CUSTOM_EXIT_POINT_DEFINITIONS);
    }

    public DataGathererConfigs getDataGathererConfig() {
        return (DataGathererConfigs) params.get(DATA_GATHERER_CONFIGS);
    }

    public DataGathererConfigs getDataGathererConfigs() {
        return (DataGathererConfigs) params.get(DATA_GATHERER_CONFIGS);
    }

    public InfoPointGathererConfigs getInfoPointConfig() {
        return (InfoPointGathererConfigs) params.get(INFO_POINT_GATHERER_CONFIGS);
    }

    public InfoPointGathererConfigs getInfoPointGathererConfigs() {
        return (InfoPointGathererConfigs) params.get(INFO_POINT_GATHERER_CONFIGS);
    }

    /**
     * The Set<Long> parameter is not verified by the cast, so wrong element types fail only when
     * the elements are read.
     */
    public LatestConfigChangeInfo<Set<Long>> getLatestConfigChangeInfo() {
        return (LatestConfigChangeInfo<Set<Long>>) params.get(LATEST_CONFIG_CHANGE_INFO);
    }

    /**
     * Read through longValue, so 0 when absent.
     */
    public long getLatestConfigChangeTimestamp() {
        return longValue(LATEST_CONFIG_CHANGE_TIMESTAMP);
    }

    public Set<Long> getChangedEntityIds() {
        return (Set<Long>) params.get(CHANGED_ENTITY_IDS);
    }

    public Map<String, Object> getEntityIdsByType() {
        return (Map<String, Object>) params.get(ENTITY_IDS_BY_TYPE);
    }

    public Map<String, Set<Long>> getEntityMap() {
        return (Map<String, Set<Long>>) params.get(ENTITY_MAP);
    }

    /**
     * The cast needs an array whose runtime type is ServiceEndpointDefinition[] or a subtype
     * array; an Object[] holding such elements throws ClassCastException.
     */
    public ServiceEndpointDefinition[] getServiceEndpointDefinitions() {
        return (ServiceEndpointDefinition[]) params.get(SERVICE_ENDPOINT_DEFINITIONS);
    }

    public long getServiceEndpointTimestamp() {
        return longValue(SERVICE_ENDPOINT_TIMESTAMP);
    }

    public MachinesIPPortConfig getMachinesIPPortConfig() {
        return (MachinesIPPortConfig) params.get(MACHINES_I_P_PORT_CONFIG);
    }

    public AppAgentExitCallInfo getAppAgentExitCallInfo() {
        return (AppAgentExitCallInfo) params.get(APP_AGENT_EXIT_CALL_INFO);
    }

    public AppAgentOperationInfo getAppAgentOperationInfo() {
        return (AppAgentOperationInfo) params.get(APP_AGENT_OPERATION_INFO);
    }

    public long getLastOperationId() {
        return longValue(LAST_OPERATION_ID);
    }

    public CacheConfigurationInfo getCacheConfigurationInfo() {
        return (CacheConfigurationInfo) params.get(CACHE_CONFIGURATION_INFO);
    }

    public MemoryConfigurationInfo getMemoryConfigurationInfo() {
        return (MemoryConfigurationInfo) params.get(MEMORY_CONFIGURATION_INFO);
    }

    /**
     * Cast here to a Collection, while ActionCreateRequest.getDiagnosticData casts its key of the
     * same text to a Map.
     */
    public Collection<ApplicationDiagnosticData> getDiagnosticData() {
        return (Collection<ApplicationDiagnosticData>) params.get(DIAGNOSTIC_DATA);
    }

    /**
     * Unchecked map casts; the key and value types are not verified until entries are used.
     */
    public Map<Long, Object[]> getOnDemandSnapshotDefinitions() {
        return (Map<Long, Object[]>) params.get(ON_DEMAND_SNAPSHOT_DEFINITIONS);
    }

    public Map<Long, String> getLiteSnapshotDefinitions() {
        return (Map<Long, String>) params.get(LITE_SNAPSHOT_DEFINITIONS);
    }

    public Map<Long, Map<Long, String[]>> getPollResponses() {
        return (Map<Long, Map<Long, String[]>>) params.get(POLL_RESPONSES);
    }

    /**
     * Rules and default rules sit under separate keys, so one may be present without the other.
     */
    public JMXMetricRule[] getRules() {
        return (JMXMetricRule[]) params.get(RULES);
    }

    public JMXMetricRule[] getDefaultRules() {
        return (JMXMetricRule[]) params.get(DEFAULT_RULES);
    }

    /**
     * Returns what setRuleNames stored, or whatever array the answer carries under that key.
     */
    public String[] getRuleNames() {
        return (String[]) params.get(RULE_NAMES);
    }

    public LiteAlert[] getAlerts() {
        return (LiteAlert[]) params.get(ALERTS);
    }

    public Map<String, Object> getConfigMap() {
        return (Map<String, Object>) params.get(CONFIG_MAP);
    }

    /**
     * Read through longValue, so a timestamp sent as a number or as text both give a long, and 0
     * when absent.
     */
    public long getLastUpdated() {
        return longValue(LAST_UPDATED);
    }
}
