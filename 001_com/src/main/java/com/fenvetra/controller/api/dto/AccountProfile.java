/*
 * Holds an account's edition, supported agent types, five integer limits and twenty-nine boolean
 * feature switches as a plain bean, each read and written through its own getter and setter. No
 * method checks, derives or links values: every field keeps whatever its setter last stored.
 * Fields never set keep the Java defaults of null, 0 or false, so code that needs a complete
 * profile must fill every field it relies on before passing the object on.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.AgentType;

public class AccountProfile implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Free text with no fixed set of values; null until setEdition is called.
     */
    private String edition;
    /**
     * Null until set; the setter and getter pass the same array reference, so changing its
     * elements on either side changes this profile.
     */
    private AgentType[] agentTypesSupported;
    /**
     * The five int limits from here on start at 0 and take any value, negatives included, because
     * the setters do no range checks; an unset limit cannot be told apart from a real limit of 0.
     */
    private int maxApplications;
    private int nodeLimit;
    private int businessTransactionLimit;
    private int maxPolicies;
    /**
     * Retention counts minutes, so one day is 1,440 and 30 days is 43,200; an int reaches
     * 2,147,483,647 minutes, roughly 4,000 years.
     */
    private int dataRetentionInMinutes;
    /**
     * Each flag from here to the end of the field list starts false, so a profile built without
     * calling these setters reports every feature off.
     */
    private boolean advancedAnalysisEnabled;
    private boolean alertingEnabled;
    private boolean automaticSnapshotsForSlowAndErrorRequestsEnabled;
    private boolean automationEnabled;
    private boolean azureAutoScalingEnabled;
    private boolean backendDetectionEnabled;
    private boolean baselinesEnabled;
    private boolean clrMonitoringEnabled;
    private boolean customDashboardsEnabled;
    private boolean customExitPointsEnabled;
    private boolean dataCollectorsEnabled;
    private boolean endUserExperienceMonitoringEnabled;
    private boolean errorMonitoringEnabled;
    private boolean hardwareMonitoringEnabled;
    private boolean informationPointsEnabled;
    private boolean informationalEventsEnabled;
    private boolean jvmMonitoringEnabled;
    private boolean memoryMonitoringEnabled;
    private boolean metricBrowserEnabled;
    private boolean policiesEnabled;
    private boolean problemsEnabled;
    private boolean reportingEnabled;
    private boolean restAPIEnabled;
    private boolean snapshotsEnabled;
    private boolean snapshotsWithFullCallGraphsEnabled;
    private boolean sqlDiagnosticsEnabled;
    private boolean systemsPanelEnabled;
    private boolean topCallsEnabled;
    private boolean transactionCorrelationEnabled;

    public String getEdition()
    {
        return edition;
    }

    public void setEdition(String edition)
    {
        this.edition = edition;
    }

    /**
     * Returns the stored array itself or null, never a copy.
     */
    public AgentType[] getAgentTypesSupported()
    {
        return agentTypesSupported;
    }

    /**
     * Stores the given array as it is, so null, an empty array and duplicate entries all pass
     * through unchanged.
     */
    public void setAgentTypesSupported(AgentType[] agentTypesSupported)
    {
        this.agentTypesSupported = agentTypesSupported;
    }

    public int getMaxApplications()
    {
        return maxApplications;
    }

    public void setMaxApplications(int maxApplications)
    {
        this.maxApplications = maxApplications;
    }

    public int getNodeLimit()
    {
        return nodeLimit;
    }

    public void setNodeLimit(int nodeLimit)
    {
        this.nodeLimit = nodeLimit;
    }

    public int getBusinessTransactionLimit()
    {
        return businessTransactionLimit;
    }

    /**
     * Stored unchecked like the other limits, so a 0 read back here may mean either no
     * transactions allowed or never set.
     */
    public void setBusinessTransactionLimit(int businessTransactionLimit)
    {
        this.businessTransactionLimit = businessTransactionLimit;
    }

    public int getMaxPolicies()
    {
        return maxPolicies;
    }

    public void setMaxPolicies(int maxPolicies)
    {
        this.maxPolicies = maxPolicies;
    }

    /**
     * Returns the raw minute count with no conversion to days or hours.
     */
    public int getDataRetentionInMinutes()
    {
        return dataRetentionInMinutes;
    }

    /**
     * Expects minutes; passing a day count such as 30 where 43,200 is meant stores a retention
     * 1,440 times shorter, and nothing here catches it.
     */
    public void setDataRetentionInMinutes(int dataRetentionInMinutes)
    {
        this.dataRetentionInMinutes = dataRetentionInMinutes;
    }

    public boolean isAdvancedAnalysisEnabled()
    {
        return advancedAnalysisEnabled;
    }

    public void setAdvancedAnalysisEnabled(boolean advancedAnalysisEnabled)
    {
        this.advancedAnalysisEnabled = advancedAnalysisEnabled;
    }

    public boolean isAlertingEnabled()
    {
        return alertingEnabled;
    }

    public void setAlertingEnabled(boolean alertingEnabled)
    {
        this.alertingEnabled = alertingEnabled;
    }

    /**
     * Field, getter and setter share one name in the is/set pattern, so bean tools that match
     * accessors by name need all three renamed together.
     */
    public boolean isAutomaticSnapshotsForSlowAndErrorRequestsEnabled()
    {
        return automaticSnapshotsForSlowAndErrorRequestsEnabled;
    }

    public void setAutomaticSnapshotsForSlowAndErrorRequestsEnabled(boolean automaticSnapshotsForSlowAndErrorRequestsEnabled)
    {
        this.automaticSnapshotsForSlowAndErrorRequestsEnabled = automaticSnapshotsForSlowAndErrorRequestsEnabled;
    }

    /**
     * Nothing in this class links this flag to any other switch; each boolean is stored and read
     * on its own.
     */
    public boolean isAutomationEnabled()
    {
        return automationEnabled;
    }

    public void setAutomationEnabled(boolean automationEnabled)
    {
        this.automationEnabled = automationEnabled;
    }

    public boolean isAzureAutoScalingEnabled()
    {
        return azureAutoScalingEnabled;
    }

    public void setAzureAutoScalingEnabled(boolean azureAutoScalingEnabled)
    {
        this.azureAutoScalingEnabled = azureAutoScalingEnabled;
    }

    public boolean isBackendDetectionEnabled()
    {
        return backendDetectionEnabled;
    }

    public void setBackendDetectionEnabled(boolean backendDetectionEnabled)
    {
        this.backendDetectionEnabled = backendDetectionEnabled;
    }

    public boolean isBaselinesEnabled()
    {
        return baselinesEnabled;
    }

    public void setBaselinesEnabled(boolean baselinesEnabled)
    {
        this.baselinesEnabled = baselinesEnabled;
    }

    public boolean isClrMonitoringEnabled()
    {
        return clrMonitoringEnabled;
    }

    public void setClrMonitoringEnabled(boolean clrMonitoringEnabled)
    {
        this.clrMonitoringEnabled = clrMonitoringEnabled;
    }

    public boolean isCustomDashboardsEnabled()
    {
        return customDashboardsEnabled;
    }

    public void setCustomDashboardsEnabled(boolean customDashboardsEnabled)
    {
        this.customDashboardsEnabled = customDashboardsEnabled;
    }

    public boolean isCustomExitPointsEnabled()
    {
        return customExitPointsEnabled;
    }

    public void setCustomExitPointsEnabled(boolean customExitPointsEnabled)
    {
        this.customExitPointsEnabled = customExitPointsEnabled;
    }

    public boolean isDataCollectorsEnabled()
    {
        return dataCollectorsEnabled;
    }

    public void setDataCollectorsEnabled(boolean dataCollectorsEnabled)
    {
        this.dataCollectorsEnabled = dataCollectorsEnabled;
    }

    public boolean isEndUserExperienceMonitoringEnabled()
    {
        return endUserExperienceMonitoringEnabled;
    }

    public void setEndUserExperienceMonitoringEnabled(boolean endUserExperienceMonitoringEnabled)
    {
        this.endUserExperienceMonitoringEnabled = endUserExperienceMonitoringEnabled;
    }

    public boolean isErrorMonitoringEnabled()
    {
        return errorMonitoringEnabled;
    }

    public void setErrorMonitoringEnabled(boolean errorMonitoringEnabled)
    {
        this.errorMonitoringEnabled = errorMonitoringEnabled;
    }

    public boolean isHardwareMonitoringEnabled()
    {
        return hardwareMonitoringEnabled;
    }

    public void setHardwareMonitoringEnabled(boolean hardwareMonitoringEnabled)
    {
        this.hardwareMonitoringEnabled = hardwareMonitoringEnabled;
    }

    public boolean isInformationPointsEnabled()
    {
        return informationPointsEnabled;
    }

    public void setInformationPointsEnabled(boolean informationPointsEnabled)
    {
        this.informationPointsEnabled = informationPointsEnabled;
    }

    public boolean isInformationalEventsEnabled()
    {
        return informationalEventsEnabled;
    }

    public void setInformationalEventsEnabled(boolean informationalEventsEnabled)
    {
        this.informationalEventsEnabled = informationalEventsEnabled;
    }

    public boolean isJvmMonitoringEnabled()
    {
        return jvmMonitoringEnabled;
    }

    public void setJvmMonitoringEnabled(boolean jvmMonitoringEnabled)
    {
        this.jvmMonitoringEnabled = jvmMonitoringEnabled;
    }

    public boolean isMemoryMonitoringEnabled()
    {
        return memoryMonitoringEnabled;
    }

    public void setMemoryMonitoringEnabled(boolean memoryMonitoringEnabled)
    {
        this.memoryMonitoringEnabled = memoryMonitoringEnabled;
    }

    public boolean isMetricBrowserEnabled()
    {
        return metricBrowserEnabled;
    }

    public void setMetricBrowserEnabled(boolean metricBrowserEnabled)
    {
        this.metricBrowserEnabled = metricBrowserEnabled;
    }

    public boolean isPoliciesEnabled()
    {
        return policiesEnabled;
    }

    public void setPoliciesEnabled(boolean policiesEnabled)
    {
        this.policiesEnabled = policiesEnabled;
    }

    public boolean isProblemsEnabled()
    {
        return problemsEnabled;
    }

    public void setProblemsEnabled(boolean problemsEnabled)
    {
        this.problemsEnabled = problemsEnabled;
    }

    public boolean isReportingEnabled()
    {
        return reportingEnabled;
    }

    public void setReportingEnabled(boolean reportingEnabled)
    {
        this.reportingEnabled = reportingEnabled;
    }

    /**
     * Under JavaBeans naming the property read by this getter is restAPIEnabled, since only the
     * first letter of RestAPIEnabled is lowercased.
     */
    public boolean isRestAPIEnabled()
    {
        return restAPIEnabled;
    }

    public void setRestAPIEnabled(boolean restAPIEnabled)
    {
        this.restAPIEnabled = restAPIEnabled;
    }

    public boolean isSnapshotsEnabled()
    {
        return snapshotsEnabled;
    }

    public void setSnapshotsEnabled(boolean snapshotsEnabled)
    {
        this.snapshotsEnabled = snapshotsEnabled;
    }

    /**
     * Independent of snapshotsEnabled and of the automatic-snapshot flag: no code here ties them,
     * so this can be true while those are false.
     */
    public boolean isSnapshotsWithFullCallGraphsEnabled()
    {
        return snapshotsWithFullCallGraphsEnabled;
    }

    public void setSnapshotsWithFullCallGraphsEnabled(boolean snapshotsWithFullCallGraphsEnabled)
    {
        this.snapshotsWithFullCallGraphsEnabled = snapshotsWithFullCallGraphsEnabled;
    }

    public boolean isSqlDiagnosticsEnabled()
    {
        return sqlDiagnosticsEnabled;
    }

    public void setSqlDiagnosticsEnabled(boolean sqlDiagnosticsEnabled)
    {
        this.sqlDiagnosticsEnabled = sqlDiagnosticsEnabled;
    }

    public boolean isSystemsPanelEnabled()
    {
        return systemsPanelEnabled;
    }

    public void setSystemsPanelEnabled(boolean systemsPanelEnabled)
    {
        this.systemsPanelEnabled = systemsPanelEnabled;
    }

    public boolean isTopCallsEnabled()
    {
        return topCallsEnabled;
    }

    public void setTopCallsEnabled(boolean topCallsEnabled)
    {
        this.topCallsEnabled = topCallsEnabled;
    }

    /**
     * The getter only reads the stored value; it does not consult the edition or the agent types
     * to decide anything.
     */
    public boolean isTransactionCorrelationEnabled()
    {
        return transactionCorrelationEnabled;
    }

    /**
     * Last of the flag setters; like the others it only stores the value and triggers nothing
     * else.
     */
    public void setTransactionCorrelationEnabled(boolean transactionCorrelationEnabled)
    {
        this.transactionCorrelationEnabled = transactionCorrelationEnabled;
    }
}
