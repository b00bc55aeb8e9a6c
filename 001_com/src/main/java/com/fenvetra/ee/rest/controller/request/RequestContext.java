/*
 * Gathers into one interface what a registration or configuration round trip with the controller
 * uses. Setters cover the node's identity and the timestamp of each configuration kind the agent
 * holds, send runs the exchange, and getters cover the reply's ids, its reset and refresh flags
 * and each configuration kind. Most setters have no matching getter here, and several
 * configuration kinds can be read through two or more getters of the same return type.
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

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The agent's side of the registration and configuration exchange with the controller: the node's
 * identity and the timestamps of the configuration it holds go out; the controller's answer carries
 * the ids of the node and the configuration that changed since those timestamps.
 */
public interface RequestContext extends ConfigurationSource {
    /**
     * Returns the outcome as a ResultInfo; the ids, flags and configuration come through the
     * separate getters below.
     */
    ResultInfo send();

    // registration: identity of the node
    void setAgentType(AgentType agentType);
    void setApplicationName(String applicationName);
    void setComponentName(String componentName);
    /**
     * Both this and setComponentName take a component name; this interface does not say which
     * applies when both are set.
     */
    void setComponentNameOverride(String componentName);
    void setNodeName(String nodeName);
    void setDefaultNodeName(String nodeName);
    void setHostNameOverride(String hostName);
    void setHostIdentity(String hostName, String uniqueLocalId);
    void setTemporary(boolean temporary);
    void requestFullRegistration();
    void setRuntimeInfo(String runtimeInfo);
    void setProperties(NameValuePair[] properties);
    void setEnvironment(NameValuePair[] environment);
    void setNodeMetaInfo(NameValuePair[] metaInfo);
    void setReregisterTicket(ReregisterNodeTicket ticket);

    // registration: the controller's answer
    boolean isAccepted();
    /**
     * MetricSink and MetricRegistrationRequest declare this too, with the same signature, so a
     * class implementing several of them supplies one method for all.
     */
    boolean hasConfigChanges();
    /**
     * The node id comes back as a long, while the component, application, machine, server and
     * vendor ids come back as strings.
     */
    long getNodeId();
    String getComponentId();
    String getApplicationId();
    String getMachineId();
    String getServerId();
    String getVendorId();
    String getEdition();
    String getAccountKeyJava();
    String getAccountGuid();
    String getAppGuid();
    String getControllerGuid();

    // timestamps of the configuration the agent holds
    void setTimestamp(long timestamp);
    long getTimestamp();
    /**
     * Of the timestamp setters from here to setMemoryConfigTimestamp, only
     * setLatestConfigChangeTimestamp and setServiceEndpointTimestamp have a matching getter in
     * this interface.
     */
    void setLastTimestamp(long timestamp);
    void setLastConfigTimestamp(long timestamp);
    void setConfigTimestamp(long timestamp);
    void setXmlConfigTimestamp(long timestamp);
    void setBtConfigTimestamp(long timestamp);
    void setSecondaryBtConfigTimestamp(long timestamp);
    void setCustomExitPointTimestamp(long timestamp);
    void setDataGathererConfigTimestamp(long timestamp);
    void setInfoPointConfigTimestamp(long timestamp);
    void setLatestConfigChangeTimestamp(long timestamp);
    void setServiceEndpointTimestamp(long timestamp);
    void setCacheConfigTimestamp(long timestamp);
    void setMemoryConfigTimestamp(long timestamp);
    void setLastOperationId(long operationId);
    void setSince(long since);
    void setValue(long value);
    void setRuleNames(String[] ruleNames);
    /**
     * The NodeProperties object carries its own timestamp along with the pairs, and
     * getNodeProperties in the answer group returns the same type.
     */
    void setNodeProperties(NodeProperties nodeProperties);
    void setOperationStatus(Map<Long, AppAgentOperationStatus> operationStatus);

    // what the controller asks for
    boolean isReset();
    boolean isResetRequested();
    boolean isConfigResetRequested();
    boolean isTimestampResetRequested();
    boolean isFullRefresh();
    boolean isInitialRequest();
    boolean isFlagged();

    // configuration in the answer
    NodeProperties getNodeProperties();
    ApplicationConfiguration getApplicationConfiguration();
    BTRequestThresholds getTransactionConfiguration();
    BusinessTransactionConfig getTransactionMonitorSettings();
    ErrorConfiguration getErrorConfiguration();
    String getConfigXml();
    BTConfigurations getBusinessTransactionConfig();
    /**
     * getBusinessTransactionConfig, getBtConfigurations and getBTConfigurations all return
     * BTConfigurations. Java treats the two names that differ only in case as separate methods, so
     * an implementation must supply each.
     */
    BTConfigurations getBtConfigurations();
    BTConfigurations getBTConfigurations();
    BTConfigurations getSecondaryBtConfigurations();
    Collection<BusinessTransaction> getTierConfigs();
    CustomExitPointDefinitons getDefinitionsConfig();
    /**
     * Custom exit point definitions, data gatherer configs and info point configs each have two
     * getters of the same type here. Whether each pair returns one and the same object is left to
     * the implementation.
     */
    CustomExitPointDefinitons getCustomExitPointDefinitions();
    DataGathererConfigs getDataGathererConfig();
    DataGathererConfigs getDataGathererConfigs();
    InfoPointGathererConfigs getInfoPointConfig();
    InfoPointGathererConfigs getInfoPointGathererConfigs();
    /**
     * Typed with Set<Long>, the same type that getChangedEntityIds returns and that getEntityMap
     * holds as values.
     */
    LatestConfigChangeInfo<Set<Long>> getLatestConfigChangeInfo();
    long getLatestConfigChangeTimestamp();
    Set<Long> getChangedEntityIds();
    Map<String, Object> getEntityIdsByType();
    Map<String, Set<Long>> getEntityMap();
    ServiceEndpointDefinition[] getServiceEndpointDefinitions();
    long getServiceEndpointTimestamp();
    MachinesIPPortConfig getMachinesIPPortConfig();
    AppAgentExitCallInfo getAppAgentExitCallInfo();
    AppAgentOperationInfo getAppAgentOperationInfo();
    long getLastOperationId();
    CacheConfigurationInfo getCacheConfigurationInfo();
    MemoryConfigurationInfo getMemoryConfigurationInfo();
    Collection<ApplicationDiagnosticData> getDiagnosticData();
    Map<Long, Object[]> getOnDemandSnapshotDefinitions();
    Map<Long, String> getLiteSnapshotDefinitions();
    Map<Long, Map<Long, String[]>> getPollResponses();
    JMXMetricRule[] getRules();
    JMXMetricRule[] getDefaultRules();
    /**
     * Pairs with setRuleNames in the timestamp group.
     */
    String[] getRuleNames();
    LiteAlert[] getAlerts();
    Map<String, Object> getConfigMap();
    long getLastUpdated();
}
