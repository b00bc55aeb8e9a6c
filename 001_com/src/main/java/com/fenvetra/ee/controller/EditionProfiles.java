/*
 * Builds one preset AccountProfile for each AccountEdition constant and keeps them in a static map
 * that is filled once, when the class is initialized. getProfile returns the cached instance for
 * an edition. createProfile builds a new, independent instance each time it is called. Because the
 * static block calls createProfile for every enum constant, a constant that reaches the switch's
 * default branch makes class initialization fail, and then neither method can be used. Callers of
 * getProfile all receive the same object, so a change made to it is seen by every later caller.
 */
package com.fenvetra.ee.controller;

import com.fenvetra.ee.controller.api.constants.AccountEdition;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.controller.api.dto.AccountProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to preset AccountProfile information for each Edition.
 */
public class EditionProfiles {

    /**
     * Maps each edition to its preset profile. It is written only in the static block, which adds
     * exactly one entry per AccountEdition constant. After that it is only read, and it is never
     * reassigned in this class.
     */
    private static Map<AccountEdition, AccountProfile> profilesByEdition;

    /**
     * 24 * 60 = 1440. It is used only to express the AZURE_PRO_TRIAL retention in minutes.
     */
    private static final int MINUTES_PER_DAY = 24 * 60;

    static {
        // Java runs this block once, before the first call to either static method. That ordering
        // means getProfile never sees a partly filled map, unless initialization itself throws.
        profilesByEdition = new HashMap<AccountEdition, AccountProfile>();
        // values() covers every declared constant, so each edition gets an entry. If createProfile
        // throws for any constant, the JVM wraps the exception in an ExceptionInInitializerError.
        // Later uses of the class then fail with NoClassDefFoundError.
        for (AccountEdition accountEdition : AccountEdition.values()) {
            profilesByEdition.put(accountEdition, createProfile(accountEdition));
        }
    }

    /**
     * This is a plain map lookup. For any non-null edition, it returns the shared instance built
     * at class load. A null edition has no entry, so HashMap returns null instead of throwing. Use
     * createProfile when a caller needs a copy it can modify.
     */
    public static AccountProfile getProfile(AccountEdition edition) {
        return profilesByEdition.get(edition);
    }

    /**
     * Builds the preset profile for the given edition.
     *
     * @param edition
     *
     * @return a profile
     *
     * @throws IllegalStateException if the edition is null or not known
     */
    public static AccountProfile createProfile(AccountEdition edition) {
        // Without this check, a null edition would fail with a NullPointerException at
        // edition.toString() on the next statement. This check turns that case into an
        // IllegalStateException, as the Javadoc states.
        if (edition == null){
            throw new IllegalStateException("");
        }

        // A new object is created on every call. That is why profiles from createProfile never
        // share state with each other or with the cached ones.
        AccountProfile profile = new AccountProfile();
        // common per edition
        profile.setEdition(edition.toString());

        // Every case below calls the same list of setters, from retention through max policies.
        // Nothing is shared between cases, so a new setting has to be added to each case. A new
        // case should also set every field, or it keeps whatever AccountProfile holds by default.
        // In these presets, -1 is the value that the STANDARD case's comments mark as unrestricted
        // for limits.
        switch (edition) {
            // LITE matches STANDARD except for four values. It has 120-minute retention, a
            // business transaction limit of 30 instead of 50, a node limit of 5 instead of -1, and
            // a maximum of 5 applications instead of -1.
            case LITE:
                profile.setDataRetentionInMinutes(120); // 2 hrs
                // Each call allocates a new array, so profiles never share the same agent-type
                // array. LITE, STANDARD, ENTERPRISE and ENTERPRISE_TRIAL list the same eight agent
                // types.
                profile.setAgentTypesSupported(new AgentType[]{
                        AgentType.APP_AGENT,
                        AgentType.DOT_NET_APP_AGENT,
                        AgentType.DOT_NET_MACHINE_AGENT,
                        AgentType.MACHINE_AGENT,
                        AgentType.PHP_APP_AGENT,
                        AgentType.PHP_MACHINE_AGENT,
                        AgentType.NODEJS_APP_AGENT,
                        AgentType.NODEJS_MACHINE_AGENT
                });

                // Automation is enabled and Azure auto-scaling disabled in the four non-Azure
                // editions. All three AZURE_ editions set the opposite pair.
                profile.setAutomationEnabled(true);
                profile.setAzureAutoScalingEnabled(false);

                profile.setSystemsPanelEnabled(true);
                profile.setMemoryMonitoringEnabled(true);
                profile.setBusinessTransactionLimit(30);
                profile.setNodeLimit(5);
                profile.setTransactionCorrelationEnabled(true);
                profile.setSnapshotsEnabled(true);
                profile.setSnapshotsWithFullCallGraphsEnabled(true);
                profile.setAutomaticSnapshotsForSlowAndErrorRequestsEnabled(true);
                profile.setSqlDiagnosticsEnabled(true);
                profile.setHardwareMonitoringEnabled(true);
                profile.setJvmMonitoringEnabled(true);
                profile.setClrMonitoringEnabled(true);

                profile.setEndUserExperienceMonitoringEnabled(true);
                profile.setBackendDetectionEnabled(true);

                profile.setErrorMonitoringEnabled(true);
                profile.setCustomDashboardsEnabled(true);
                profile.setReportingEnabled(true);
                profile.setBaselinesEnabled(true);

                profile.setAdvancedAnalysisEnabled(true);

                profile.setPoliciesEnabled(true);
                profile.setAlertingEnabled(true);
                profile.setInformationPointsEnabled(true);
                profile.setTopCallsEnabled(true);
                profile.setProblemsEnabled(true);
                profile.setInformationalEventsEnabled(true);
                profile.setMetricBrowserEnabled(true);
                profile.setDataCollectorsEnabled(true);
                profile.setCustomExitPointsEnabled(true);
                profile.setRestAPIEnabled(true);

                profile.setMaxApplications(5);
                // The policy count stays at -1 even in LITE. Applications, nodes and business
                // transactions are the only limits LITE lowers.
                profile.setMaxPolicies(-1);
                break;
            case STANDARD:
                // Retention uses the same -1 value as the limits below. How a reader of the
                // profile treats -1 retention is decided outside this class.
                profile.setDataRetentionInMinutes(-1);
                profile.setAgentTypesSupported(new AgentType[]{
                        AgentType.APP_AGENT,
                        AgentType.DOT_NET_APP_AGENT,
                        AgentType.DOT_NET_MACHINE_AGENT,
                        AgentType.MACHINE_AGENT,
                        AgentType.PHP_APP_AGENT,
                        AgentType.PHP_MACHINE_AGENT,
                        AgentType.NODEJS_APP_AGENT,
                        AgentType.NODEJS_MACHINE_AGENT
                });

                profile.setAutomationEnabled(true);
                profile.setAzureAutoScalingEnabled(false);

                profile.setSystemsPanelEnabled(true);
                profile.setMemoryMonitoringEnabled(true);
                profile.setBusinessTransactionLimit(50);
                profile.setNodeLimit(-1); // unrestricted
                profile.setTransactionCorrelationEnabled(true);
                profile.setSnapshotsEnabled(true);
                profile.setSnapshotsWithFullCallGraphsEnabled(true);
                profile.setAutomaticSnapshotsForSlowAndErrorRequestsEnabled(true);
                profile.setSqlDiagnosticsEnabled(true);
                profile.setHardwareMonitoringEnabled(true);
                profile.setJvmMonitoringEnabled(true);
                profile.setClrMonitoringEnabled(true);

                profile.setEndUserExperienceMonitoringEnabled(true);
                profile.setBackendDetectionEnabled(true);

                profile.setErrorMonitoringEnabled(true);
                profile.setCustomDashboardsEnabled(true);
                profile.setReportingEnabled(true);
                profile.setBaselinesEnabled(true);

                profile.setAdvancedAnalysisEnabled(true);

                profile.setPoliciesEnabled(true);
                profile.setAlertingEnabled(true);
                profile.setInformationPointsEnabled(true);
                profile.setTopCallsEnabled(true);
                profile.setProblemsEnabled(true);
                profile.setInformationalEventsEnabled(true);
                profile.setMetricBrowserEnabled(true);
                profile.setDataCollectorsEnabled(true);
                profile.setCustomExitPointsEnabled(true);
                profile.setRestAPIEnabled(true);

                profile.setMaxApplications(-1); // unrestricted
                profile.setMaxPolicies(-1); // unrestricted
                break;
            // At this point ENTERPRISE sets every field to the same value as STANDARD. The two
            // profiles differ only in the edition string set before the switch.
            case ENTERPRISE:
                profile.setDataRetentionInMinutes(-1);
                profile.setAgentTypesSupported(new AgentType[]{
                        AgentType.APP_AGENT,
                        AgentType.DOT_NET_APP_AGENT,
                        AgentType.DOT_NET_MACHINE_AGENT,
                        AgentType.MACHINE_AGENT,
                        AgentType.PHP_APP_AGENT,
                        AgentType.PHP_MACHINE_AGENT,
                        AgentType.NODEJS_APP_AGENT,
                        AgentType.NODEJS_MACHINE_AGENT
                });

                profile.setAutomationEnabled(true);
                profile.setAzureAutoScalingEnabled(false);

                profile.setSystemsPanelEnabled(true);
                profile.setMemoryMonitoringEnabled(true);
                profile.setBusinessTransactionLimit(50);
                profile.setNodeLimit(-1);
                profile.setTransactionCorrelationEnabled(true);
                profile.setSnapshotsEnabled(true);
                profile.setSnapshotsWithFullCallGraphsEnabled(true);
                profile.setAutomaticSnapshotsForSlowAndErrorRequestsEnabled(true);
                profile.setSqlDiagnosticsEnabled(true);
                profile.setHardwareMonitoringEnabled(true);
                profile.setJvmMonitoringEnabled(true);
                profile.setClrMonitoringEnabled(true);
                profile.setEndUserExperienceMonitoringEnabled(true);
                profile.setBackendDetectionEnabled(true);

                profile.setErrorMonitoringEnabled(true);
                profile.setCustomDashboardsEnabled(true);
                profile.setReportingEnabled(true);
                profile.setBaselinesEnabled(true);
                profile.setAdvancedAnalysisEnabled(true);

                profile.setPoliciesEnabled(true);
                profile.setAlertingEnabled(true);
                profile.setInformationPointsEnabled(true);
                profile.setTopCallsEnabled(true);
                profile.setProblemsEnabled(true);
                profile.setInformationalEventsEnabled(true);
                profile.setMetricBrowserEnabled(true);
                profile.setDataCollectorsEnabled(true);
                profile.setCustomExitPointsEnabled(true);
                profile.setRestAPIEnabled(true);

                profile.setMaxApplications(-1);
                profile.setMaxPolicies(-1);
                break;
            case ENTERPRISE_TRIAL:
                // same as Enterprise

                profile.setDataRetentionInMinutes(-1);
                // This case repeats ENTERPRISE value for value. A change to ENTERPRISE must be
                // copied here by hand to keep the two profiles matching.
                profile.setAgentTypesSupported(new AgentType[]{
                        AgentType.APP_AGENT,
                        AgentType.DOT_NET_APP_AGENT,
                        AgentType.DOT_NET_MACHINE_AGENT,
                        AgentType.MACHINE_AGENT,
                        AgentType.PHP_APP_AGENT,
                        AgentType.PHP_MACHINE_AGENT,
                        AgentType.NODEJS_APP_AGENT,
                        AgentType.NODEJS_MACHINE_AGENT
                });

                profile.setAutomationEnabled(true);
                profile.setAzureAutoScalingEnabled(false);

                profile.setSystemsPanelEnabled(true);
                profile.setMemoryMonitoringEnabled(true);
                profile.setBusinessTransactionLimit(50);
                profile.setNodeLimit(-1);
                profile.setTransactionCorrelationEnabled(true);
                profile.setSnapshotsEnabled(true);
                profile.setSnapshotsWithFullCallGraphsEnabled(true);
                profile.setAutomaticSnapshotsForSlowAndErrorRequestsEnabled(true);
                profile.setSqlDiagnosticsEnabled(true);
                profile.setHardwareMonitoringEnabled(true);
                profile.setJvmMonitoringEnabled(true);
                profile.setClrMonitoringEnabled(true);
                profile.setEndUserExperienceMonitoringEnabled(true);
                profile.setBackendDetectionEnabled(true);

                profile.setErrorMonitoringEnabled(true);
                profile.setCustomDashboardsEnabled(true);
                profile.setReportingEnabled(true);
                profile.setBaselinesEnabled(true);
                profile.setAdvancedAnalysisEnabled(true);

                profile.setPoliciesEnabled(true);
                profile.setAlertingEnabled(true);
                profile.setInformationPointsEnabled(true);
                profile.setTopCallsEnabled(true);
                profile.setProblemsEnabled(true);
                profile.setInformationalEventsEnabled(true);
                profile.setMetricBrowserEnabled(true);
                profile.setDataCollectorsEnabled(true);
                profile.setCustomExitPointsEnabled(true);
                profile.setRestAPIEnabled(true);

                profile.setMaxApplications(-1);
                profile.setMaxPolicies(-1);
                break;
            case AZURE_PRO_TRIAL:
                // This is 90 * 1440 = 129600 minutes. It is the only retention here that is
                // neither 120 nor -1.
                profile.setDataRetentionInMinutes(90*MINUTES_PER_DAY); // 90 days
                // Only the two .NET agent types are allowed here, as in AZURE_LITE. AZURE_PRO adds
                // the generic app and machine agents.
                profile.setAgentTypesSupported(new AgentType[]{
                        AgentType.DOT_NET_APP_AGENT,
                        AgentType.DOT_NET_MACHINE_AGENT
                });

                profile.setAutomationEnabled(false);
                profile.setAzureAutoScalingEnabled(true);

                profile.setSystemsPanelEnabled(true);
                // Memory monitoring, JVM monitoring and end-user experience monitoring are turned
                // off in all three AZURE_ editions. All four other editions turn them on.
                profile.setMemoryMonitoringEnabled(false);
                profile.setBusinessTransactionLimit(50);
                // Unlike LITE's limit of 5 and the -1 used elsewhere, the trial caps nodes at 50
                // while keeping the business transaction limit at 50.
                profile.setNodeLimit(50);
                profile.setTransactionCorrelationEnabled(true);
                profile.setSnapshotsEnabled(true);
                profile.setSnapshotsWithFullCallGraphsEnabled(true);

                profile.setAutomaticSnapshotsForSlowAndErrorRequestsEnabled(true);
                profile.setSqlDiagnosticsEnabled(true);
                profile.setHardwareMonitoringEnabled(true);
                profile.setJvmMonitoringEnabled(false);
                profile.setClrMonitoringEnabled(true);
                profile.setEndUserExperienceMonitoringEnabled(false);
                profile.setBackendDetectionEnabled(true);

                profile.setErrorMonitoringEnabled(true);
                profile.setCustomDashboardsEnabled(true);
                profile.setReportingEnabled(true);
                profile.setBaselinesEnabled(true);
                profile.setAdvancedAnalysisEnabled(true);

                profile.setPoliciesEnabled(true);
                profile.setAlertingEnabled(true);
                profile.setInformationPointsEnabled(true);
                profile.setTopCallsEnabled(true);
                profile.setProblemsEnabled(true);
                profile.setInformationalEventsEnabled(true);
                profile.setMetricBrowserEnabled(true);
                profile.setDataCollectorsEnabled(true);
                profile.setCustomExitPointsEnabled(true);
                profile.setRestAPIEnabled(true);

                // Applications are capped at 5 here, as in LITE and AZURE_LITE, while AZURE_PRO
                // lifts the cap.
                profile.setMaxApplications(5);
                profile.setMaxPolicies(-1);
                break;
            // AZURE_PRO differs from AZURE_PRO_TRIAL only in four settings. It has -1 retention,
            // four agent types instead of two, a node limit of -1 instead of 50, and -1
            // applications instead of 5.
            case AZURE_PRO:
                profile.setDataRetentionInMinutes(-1);
                profile.setAgentTypesSupported(new AgentType[]{
                        AgentType.APP_AGENT,
                        AgentType.DOT_NET_APP_AGENT,
                        AgentType.DOT_NET_MACHINE_AGENT,
                        AgentType.MACHINE_AGENT
                });

                profile.setAutomationEnabled(false);
                profile.setAzureAutoScalingEnabled(true);

                profile.setSystemsPanelEnabled(true);
                profile.setMemoryMonitoringEnabled(false);
                profile.setBusinessTransactionLimit(50);
                profile.setNodeLimit(-1);
                profile.setTransactionCorrelationEnabled(true);
                profile.setSnapshotsEnabled(true);
                profile.setSnapshotsWithFullCallGraphsEnabled(true);
                profile.setAutomaticSnapshotsForSlowAndErrorRequestsEnabled(true);
                profile.setSqlDiagnosticsEnabled(true);
                profile.setHardwareMonitoringEnabled(true);
                profile.setJvmMonitoringEnabled(false);
                profile.setClrMonitoringEnabled(true);
                profile.setEndUserExperienceMonitoringEnabled(false);
                profile.setBackendDetectionEnabled(true);

                profile.setErrorMonitoringEnabled(true);
                profile.setCustomDashboardsEnabled(true);
                profile.setReportingEnabled(true);
                profile.setBaselinesEnabled(true);
                profile.setAdvancedAnalysisEnabled(true);

                profile.setPoliciesEnabled(true);
                profile.setAlertingEnabled(true);
                profile.setInformationPointsEnabled(true);
                profile.setTopCallsEnabled(true);
                profile.setProblemsEnabled(true);
                profile.setInformationalEventsEnabled(true);
                profile.setMetricBrowserEnabled(true);
                profile.setDataCollectorsEnabled(true);
                profile.setCustomExitPointsEnabled(true);
                profile.setRestAPIEnabled(true);

                profile.setMaxApplications(-1);
                profile.setMaxPolicies(-1);
                break;
            // AZURE_LITE is the most restricted preset. It shares LITE's 120-minute retention and
            // its limits of 30, 5 and 5, but it also turns off many analysis and alerting
            // features.
            case AZURE_LITE:
                profile.setDataRetentionInMinutes(120); // 2 hours
                profile.setAgentTypesSupported(new AgentType[]{
                        AgentType.DOT_NET_APP_AGENT,
                        AgentType.DOT_NET_MACHINE_AGENT
                });

                profile.setAutomationEnabled(false);
                profile.setAzureAutoScalingEnabled(true);

                // AZURE_LITE is the only case that disables the systems panel and transaction
                // correlation.
                profile.setSystemsPanelEnabled(false);
                profile.setMemoryMonitoringEnabled(false);
                profile.setBusinessTransactionLimit(30);
                profile.setNodeLimit(5);
                profile.setTransactionCorrelationEnabled(false);
                profile.setSnapshotsEnabled(true);
                profile.setSnapshotsWithFullCallGraphsEnabled(true);
                profile.setAutomaticSnapshotsForSlowAndErrorRequestsEnabled(true);
                profile.setSqlDiagnosticsEnabled(true);
                profile.setHardwareMonitoringEnabled(true);
                profile.setJvmMonitoringEnabled(false);
                profile.setClrMonitoringEnabled(true);
                profile.setEndUserExperienceMonitoringEnabled(false);
                profile.setBackendDetectionEnabled(true);

                profile.setErrorMonitoringEnabled(true);
                // Dashboards, reporting, baselines and advanced analysis are turned off only in
                // this case. All six other editions turn them on.
                profile.setCustomDashboardsEnabled(false);
                profile.setReportingEnabled(false);
                profile.setBaselinesEnabled(false);
                profile.setAdvancedAnalysisEnabled(false);

                // Policies stay enabled here with -1 as their maximum, even though alerting is
                // turned off just below.
                profile.setPoliciesEnabled(true);
                // From alerting through the REST API, only top calls stays enabled in AZURE_LITE.
                // Every other edition enables all of these.
                profile.setAlertingEnabled(false);
                profile.setInformationPointsEnabled(false);
                profile.setTopCallsEnabled(true);
                profile.setProblemsEnabled(false);
                profile.setInformationalEventsEnabled(false);
                profile.setMetricBrowserEnabled(false);
                profile.setDataCollectorsEnabled(false);
                profile.setCustomExitPointsEnabled(false);
                profile.setRestAPIEnabled(false);

                profile.setMaxApplications(5);
                profile.setMaxPolicies(-1);
                break;
            // This branch is reached only by a constant with no case above, since null was
            // rejected earlier. A constant that falls here breaks the static block at class load,
            // so each new AccountEdition needs its own case.
            default:
                throw new IllegalStateException(); // should have all cases covered
        }

        // The returned profile has its edition string and every setting from its case filled in.
        // The caller owns it, unless the static block is storing it as the shared instance.
        return profile;
    }

}
