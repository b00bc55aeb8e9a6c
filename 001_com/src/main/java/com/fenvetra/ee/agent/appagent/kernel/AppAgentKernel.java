/*
 * Implements RequestContext with fixed answers: every setter discards its input, send returns a
 * new NullHttpClientInfo, every flag reads false, every number reads 0 and every object getter
 * returns null. Code holding this context sees a node that was never accepted, has no id and never
 * has configuration to apply, whatever it set beforehand.
 */
package com.fenvetra.ee.agent.appagent.kernel;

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
import com.fenvetra.ee.rest.controller.request.AppAgentExitCallInfo;
import com.fenvetra.ee.rest.controller.request.AppAgentOperationInfo;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.rest.controller.request.BusinessTransactionConfig;
import com.fenvetra.ee.rest.controller.request.CacheConfigurationInfo;
import com.fenvetra.ee.rest.controller.request.CustomExitPointDefinitons;
import com.fenvetra.ee.rest.controller.request.DataGathererConfigs;
import com.fenvetra.ee.rest.controller.request.InfoPointGathererConfigs;
import com.fenvetra.ee.rest.controller.request.LatestConfigChangeInfo;
import com.fenvetra.ee.rest.controller.request.MachinesIPPortConfig;
import com.fenvetra.ee.rest.controller.request.MemoryConfigurationInfo;
import com.fenvetra.ee.rest.controller.request.NodeProperties;
import com.fenvetra.ee.rest.controller.request.RequestContext;

/**
 * The registration exchange used when no request factory gives one: it sends nothing (its result is the empty
 * one), the controller accepts nothing and sends no configuration.
 */
class AppAgentKernel implements RequestContext {
    /**
     * Holds no state, so both constructors build identical objects.
     */
    AppAgentKernel() {
    }

    /**
     * The response is ignored, so building this from a real result keeps nothing of it.
     */
    AppAgentKernel(ResultInfo response) {
    }

    /**
     * Each call returns a new object, so callers never share one result instance, and the result
     * is never null.
     */
    public ResultInfo send() { return new NullHttpClientInfo(); }
    /**
     * From here on the identity setters keep nothing; a later getter will not return what was set.
     */
    public void setAgentType(AgentType agentType) { }
    public void setApplicationName(String applicationName) { }
    public void setComponentName(String componentName) { }
    public void setComponentNameOverride(String componentName) { }
    public void setNodeName(String nodeName) { }
    public void setDefaultNodeName(String nodeName) { }
    public void setHostNameOverride(String hostName) { }
    public void setHostIdentity(String hostName, String uniqueLocalId) { }
    public void setTemporary(boolean temporary) { }
    public void requestFullRegistration() { }
    public void setRuntimeInfo(String runtimeInfo) { }
    public void setProperties(NameValuePair[] properties) { }
    public void setEnvironment(NameValuePair[] environment) { }
    public void setNodeMetaInfo(NameValuePair[] metaInfo) { }
    /**
     * The reregister ticket is dropped as well.
     */
    public void setReregisterTicket(ReregisterNodeTicket ticket) { }
    /**
     * Always false, so any acceptance check made on this context fails.
     */
    public boolean isAccepted() { return false; }
    /**
     * False regardless of the timestamps set below.
     */
    public boolean hasConfigChanges() { return false; }
    /**
     * 0 regardless of any registration.
     */
    public long getNodeId() { return 0L; }
    /**
     * These identity getters return null rather than empty strings, so dereferencing them without
     * a null check throws NullPointerException.
     */
    public String getComponentId() { return null; }
    public String getApplicationId() { return null; }
    public String getMachineId() { return null; }
    public String getServerId() { return null; }
    public String getVendorId() { return null; }
    public String getEdition() { return null; }
    public String getAccountKeyJava() { return null; }
    public String getAccountGuid() { return null; }
    public String getAppGuid() { return null; }
    public String getControllerGuid() { return null; }
    public void setTimestamp(long timestamp) { }
    /**
     * Returns 0 even right after setTimestamp, since that setter stores nothing.
     */
    public long getTimestamp() { return 0L; }
    /**
     * The per-area timestamp setters down to setMemoryConfigTimestamp are all ignored, so no
     * timestamp is remembered between calls.
     */
    public void setLastTimestamp(long timestamp) { }
    public void setLastConfigTimestamp(long timestamp) { }
    public void setConfigTimestamp(long timestamp) { }
    public void setXmlConfigTimestamp(long timestamp) { }
    public void setBtConfigTimestamp(long timestamp) { }
    public void setSecondaryBtConfigTimestamp(long timestamp) { }
    public void setCustomExitPointTimestamp(long timestamp) { }
    public void setDataGathererConfigTimestamp(long timestamp) { }
    public void setInfoPointConfigTimestamp(long timestamp) { }
    public void setLatestConfigChangeTimestamp(long timestamp) { }
    public void setServiceEndpointTimestamp(long timestamp) { }
    public void setCacheConfigTimestamp(long timestamp) { }
    public void setMemoryConfigTimestamp(long timestamp) { }
    /**
     * The operation id, since, value, rule names, node properties and operation status are dropped
     * as well; getLastOperationId still returns 0.
     */
    public void setLastOperationId(long operationId) { }
    public void setSince(long since) { }
    public void setValue(long value) { }
    public void setRuleNames(String[] ruleNames) { }
    public void setNodeProperties(NodeProperties nodeProperties) { }
    public void setOperationStatus(Map<Long, AppAgentOperationStatus> operationStatus) { }
    /**
     * Every reset, refresh, initial-request and flag query answers false, so no reset or refresh
     * is ever signalled through this context.
     */
    public boolean isReset() { return false; }
    public boolean isResetRequested() { return false; }
    public boolean isConfigResetRequested() { return false; }
    public boolean isTimestampResetRequested() { return false; }
    public boolean isFullRefresh() { return false; }
    public boolean isInitialRequest() { return false; }
    public boolean isFlagged() { return false; }
    /**
     * From here on the configuration getters return null, not empty objects; a caller reading them
     * has to treat null as no configuration.
     */
    public NodeProperties getNodeProperties() { return null; }
    public ApplicationConfiguration getApplicationConfiguration() { return null; }
    public BTRequestThresholds getTransactionConfiguration() { return null; }
    public BusinessTransactionConfig getTransactionMonitorSettings() { return null; }
    public ErrorConfiguration getErrorConfiguration() { return null; }
    public String getConfigXml() { return null; }
    public BTConfigurations getBusinessTransactionConfig() { return null; }
    public BTConfigurations getBtConfigurations() { return null; }
    /**
     * All four BTConfigurations getters, including the two that differ only in case, answer null.
     */
    public BTConfigurations getBTConfigurations() { return null; }
    public BTConfigurations getSecondaryBtConfigurations() { return null; }
    public Collection<BusinessTransaction> getTierConfigs() { return null; }
    public CustomExitPointDefinitons getDefinitionsConfig() { return null; }
    public CustomExitPointDefinitons getCustomExitPointDefinitions() { return null; }
    public DataGathererConfigs getDataGathererConfig() { return null; }
    public DataGathererConfigs getDataGathererConfigs() { return null; }
    public InfoPointGathererConfigs getInfoPointConfig() { return null; }
    public InfoPointGathererConfigs getInfoPointGathererConfigs() { return null; }
    /**
     * The change-tracking getters give null info, timestamp 0 and null id collections, so no
     * entity is reported as changed.
     */
    public LatestConfigChangeInfo<Set<Long>> getLatestConfigChangeInfo() { return null; }
    public long getLatestConfigChangeTimestamp() { return 0L; }
    public Set<Long> getChangedEntityIds() { return null; }
    public Map<String, Object> getEntityIdsByType() { return null; }
    public Map<String, Set<Long>> getEntityMap() { return null; }
    /**
     * A null endpoint array rather than an empty one, with timestamp 0.
     */
    public ServiceEndpointDefinition[] getServiceEndpointDefinitions() { return null; }
    public long getServiceEndpointTimestamp() { return 0L; }
    public MachinesIPPortConfig getMachinesIPPortConfig() { return null; }
    public AppAgentExitCallInfo getAppAgentExitCallInfo() { return null; }
    public AppAgentOperationInfo getAppAgentOperationInfo() { return null; }
    public long getLastOperationId() { return 0L; }
    public CacheConfigurationInfo getCacheConfigurationInfo() { return null; }
    public MemoryConfigurationInfo getMemoryConfigurationInfo() { return null; }
    /**
     * Diagnostic data, snapshot definitions and poll responses come back null, not as empty
     * collections or maps.
     */
    public Collection<ApplicationDiagnosticData> getDiagnosticData() { return null; }
    public Map<Long, Object[]> getOnDemandSnapshotDefinitions() { return null; }
    public Map<Long, String> getLiteSnapshotDefinitions() { return null; }
    public Map<Long, Map<Long, String[]>> getPollResponses() { return null; }
    /**
     * The rule and alert arrays are null, so iterating them directly throws NullPointerException.
     */
    public JMXMetricRule[] getRules() { return null; }
    public JMXMetricRule[] getDefaultRules() { return null; }
    public String[] getRuleNames() { return null; }
    public LiteAlert[] getAlerts() { return null; }
    public Map<String, Object> getConfigMap() { return null; }
    /**
     * 0 here, as for every other timestamp in this class.
     */
    public long getLastUpdated() { return 0L; }
}
