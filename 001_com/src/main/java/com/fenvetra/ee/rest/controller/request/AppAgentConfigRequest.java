/*
 * Declares what an app agent configuration request must offer. Getters expose the agent's
 * identity, account, proxy, snapshot, cache, memory and JMX settings. Setters and update methods
 * take configuration to hand back to the agent, such as business transactions, data gatherer and
 * info point configs, exit points, log settings, service endpoints and snapshot requests. It
 * extends RequestContext and ClassResolver, so an implementation must meet those contracts as
 * well. The interface holds no state, and storage and call order are left to each implementing
 * class.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.controller.api.dto.AccountProfile;
import com.fenvetra.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.controller.api.dto.EUMConfiguration;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ProcessSnapshotNodeRequest;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface AppAgentConfigRequest extends RequestContext, ClassResolver {
    long getNodeId();

    void setTransactionSettings(BusinessTransactionConfig topTxSettings);

    boolean isAutoInstrumentEnabled();

    void setBusinessTransactions(String nodeName, Collection<BusinessTransaction> txns);

    void setTierIds(Collection<Long> tierIds);

    void setNodeNames(Map<Long, String> nodeNames);

    /**
     * All four credentials are plain strings in a fixed order (account name, access key, account
     * id, secret key), so swapping two arguments still compiles and has to be caught by reading
     * the call.
     */
    void setCredentials(String accountName, String accessKey, String accountId, String secretKey);

    long getAgentId();

    void reset();

    String getAccountName();

    String getAccessKey();

    String getApplicationName();

    String getTierName();

    String getNodeName();

    String getAgentVersion();

    String getAgentLabel();

    AgentType getAgentType();

    boolean isDiagnosticsEnabled();

    String getProxyHost();

    String getProxyUser();

    long getInstanceId();

    long getConfigVersion();

    /**
     * Takes the same BTConfigurations type as updateBtConfigurations; which of the two a caller
     * needs depends on the implementing class.
     */
    void setBtConfigurations(BTConfigurations settings);

    void updateBtConfigurations(BTConfigurations settings);

    void setApplicationConfiguration(ApplicationConfiguration configuration);

    /**
     * Redeclaring toString adds no real obligation, because every implementing class already
     * inherits one from Object.
     */
    String toString();

    long getSnapshotInterval();

    void setDataGathererConfigs(DataGathererConfigs configs);

    long getGathererVersion();

    void setInfoPointGathererConfigs(InfoPointGathererConfigs configs);

    /**
     * Expects a two-level map whose outer and inner keys are both Long and whose inner values are
     * String.
     */
    void updateInfoPointNames(Map<Long, Map<Long, String>> changes);

    int getMaxSnapshots();

    long getSnapshotId();

    void setCustomExitPoints(CustomExitPointDefinitons exitPoints);

    long getLastUpdateTime();

    long getCacheTtl();

    void setCacheConfiguration(CacheConfigurationInfo cacheConfiguration);

    void setMemoryConfiguration(MemoryConfigurationInfo mci);

    long getMemoryLimit();

    void setDiagnosticData(ApplicationDiagnosticDataInfo cacheDiagnostics);

    void setOperationInfo(AppAgentOperationInfo info);

    Map<Long, AppAgentOperationStatus> getOperationStatuses();

    /**
     * The inner values are String arrays, so one Long key can carry several strings.
     */
    void setNodeAttributes(Map<Long, Map<Long, String[]>> attributes);

    void setLatestConfigChange(LatestConfigChangeInfo<Set<Long>> configChanges);

    void updateBusinessTransactions(Collection<BusinessTransaction> txns);

    String[] getHostNames();

    NameValuePair[] getHeaders();

    NameValuePair[] getParameters();

    NameValuePair[] getCookies();

    String getSessionKey();

    /**
     * Values arrive as Object arrays, so callers and implementations must agree on element order
     * and types, which the compiler cannot check.
     */
    void setMetricValues(Map<Long, Object[]> metricValues);

    void setNodeResolutions(Map<Long, NodeResolutionInfo> nodeResolutions);

    void setTierNodeMap(Map<String, Set<Long>> tierNodeMap);

    String[] getExcludedPatterns();

    void setJmxMetricRules(JMXMetricRule[] rules);

    void updateJmxMetricRules(JMXMetricRule[] rules);

    boolean isJmxEnabled();

    String getJmxHost();

    /**
     * The boolean flag is passed with the address config in one call rather than through a
     * separate setter.
     */
    void setMachineAddressConfig(MachinesIPPortConfig config, boolean babelEnabled);

    /**
     * Each log setting has its own single-string setter, so a caller sets only the ones it needs.
     */
    void setLogDirectory(String string);

    void setLogLevel(String string);

    void setLogFilePattern(String string);

    void setLogFormat(String string);

    void setLogEncoding(String string);

    void setEumConfiguration(EUMConfiguration configuration);

    void setAccountProfile(AccountProfile accountProfile);

    long getAccountId();

    void setDiagnosticDataList(Collection<ApplicationDiagnosticData> diagnosticData);

    AppAgentExitCallInfo getExitCallInfo();

    void setExitCallInfo(AppAgentExitCallInfo exitCallInfo);

    void setEnabled(boolean enabled);

    boolean isRestricted();

    void setMaxThreads(int maxBTThreads);

    void setServiceEndpoints(ServiceEndpointDefinition[] serviceEndpoinDefinitions);

    long getServiceEndpointTimeout();

    void setSnapshotNodeRequests(ProcessSnapshotNodeRequest[] transactionMonitorRequests);

    void setHostName(String agentId);

    void setUserName(String agentId);

    String getDisplayName();

    void setSecret(String string);

    String getSecretKey();

    String getToken();

}
