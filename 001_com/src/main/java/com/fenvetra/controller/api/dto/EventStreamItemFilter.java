/*
 * Holds the criteria for reading an event stream: entity id arrays, a time range, a row cap, error
 * ids, and one boolean per kind of event or request experience. The booleans and the two arrays
 * eventTypeWrappers and requestExperiences describe the same selection in two forms, and nothing
 * keeps them in step: a setter changes only its own field.
 * setupEventTypesAndUserExperiencesFromBooleans rebuilds the arrays from the flags, and
 * setupBooleanFlagsFromEventTypesAndUserExperiences rebuilds the flags from the arrays by name
 * lookup, so callers must run the matching method before reading the other form. The business
 * transaction, component and node id arrays feed hasEntitiesForPolicyFilter and
 * getAffectedEntitiesForPolicyFilter, which turn them into typed entity definitions.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventStreamItemFilter extends APersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Stored and returned as given; neither policy helper below reads these ids.
     */
    private long[] policyIds;
    /**
     * Selected event types, one wrapper per type name. The forward conversion replaces this array
     * outright, and the reverse conversion looks wrappers up by their event type string.
     */
    private EventNotificationTypeWrapper[] eventTypeWrappers;
    /**
     * Selected request experiences. Unlike eventTypeWrappers, the forward conversion merges into
     * whatever this array already holds instead of replacing it.
     */
    @Multivalued(multiple = true)
    private RequestUserExperience[] requestExperiences;
    /**
     * Not counted by hasEntitiesForPolicyFilter and not turned into entity definitions, unlike the
     * three arrays below.
     */
    private long[] applicationIds;
    /**
     * Together with the next two arrays, these ids become EntityDefinitions, in this order:
     * business transactions, then components, then nodes.
     */
    private long[] businessTransactionIds;
    private long[] applicationComponentIds;
    private long[] applicationComponentNodeIds;

    /**
     * Can't be cleared back to null through setTimeRange, because that setter ignores null.
     */
    private TimeRangeSpecifier timeRange;

    /**
     * Each event flag from here on maps to one EventType name. slowRequest, verySlowRequest and
     * stalledRequest map to a RequestUserExperience instead, and allError maps to both.
     */
    private boolean policyViolationStartedWarning;
    private boolean policyViolationStartedCritical;
    private boolean policyViolationWarningToCritical;
    private boolean policyViolationCriticalToWarning;
    private boolean policyViolationEnded;
    /**
     * These three request flags produce only request experiences, never event type wrappers.
     */
    private boolean slowRequest;
    private boolean verySlowRequest;
    private boolean stalledRequest;
    /**
     * Paired with both APPLICATION_ERROR and the ERROR experience, so it survives a round trip
     * only when both are present.
     */
    private boolean allError;
    private boolean codeDeadlock;
    private boolean resourcePoolLimit;
    private boolean applicationDeployment;
    private boolean appServerRestart;
    private boolean appConfigChange;
    private boolean applicationCrash;
    private boolean license;
    private boolean controllerDiskSpaceLow;
    private boolean agentVersionNewerThanController;
    private boolean agentConfigurationError;
    private boolean agentEnabledDisabled;
    private boolean bytecodeTransformerLog;
    private boolean diagnosticSession;
    private boolean internalUIEvent;
    private boolean agentEvent;

    private boolean appDynamicsInternalDiagnostics;
    private boolean eumInternalError;

    private boolean memoryLeakDiagnostics;  // memory leak diagnostic data
    private boolean systemLog;
    private boolean activityTrace;
    private boolean objectContentSummary;
    private boolean appDynamicsData;
    private boolean azureAutoScaling;
    private boolean agentDiagnostics;
    private boolean memory;
    private boolean custom;

    /**
     * Kept exactly as given; no range check here, so zero or negative values pass through
     * unchanged.
     */
    private int maxRows;
    
    /**
     * Null and empty both count as "no error ids" for hasErrorIDs.
     */
    private long [] errorIDs;
    
    /**
     * needProps, firstInChain and fetchAllEventTypes are only stored and returned; no method here
     * reads them.
     */
    private boolean needProps;
    private boolean firstInChain;
    private boolean fetchAllEventTypes;
    
    /**
     * Array getters hand back the stored array itself, not a copy, so a caller that writes into it
     * changes this filter.
     */
    public long[] getApplicationIds() {
        return applicationIds;
    }

    /**
     * Keeps the caller's array reference; later writes to that array are seen here.
     */
    public void setApplicationIds(long[] applicationIds) {
        this.applicationIds = applicationIds;
    }

    public long[] getBusinessTransactionIds() {
        return businessTransactionIds;
    }

    public void setBusinessTransactionIds(long[] businessTransactionIds) {
        this.businessTransactionIds = businessTransactionIds;
    }

    public long[] getApplicationComponentIds() {
        return applicationComponentIds;
    }

    public void setApplicationComponentIds(long[] applicationComponentIds) {
        this.applicationComponentIds = applicationComponentIds;
    }

    public long[] getApplicationComponentNodeIds() {
        return applicationComponentNodeIds;
    }

    public void setApplicationComponentNodeIds(long[] applicationComponentNodeIds) {
        this.applicationComponentNodeIds = applicationComponentNodeIds;
    }

    public long[] getPolicyIds() {
        return policyIds;
    }

    public void setPolicyIds(long[] policyIds) {
        this.policyIds = policyIds;
    }

    public TimeRangeSpecifier getTimeRange() {
        return timeRange;
    }

    /**
     * A null argument leaves the current range in place instead of clearing it. For example,
     * setTimeRange(r) then setTimeRange(null) still returns r.
     */
    public void setTimeRange(final TimeRangeSpecifier timeRange) {
        if (timeRange != null) {
            this.timeRange = timeRange;
        }
    }

    public boolean isPolicyViolationStartedWarning() {
        return policyViolationStartedWarning;
    }

    /**
     * Flag setters change only the boolean. eventTypeWrappers stays stale until
     * setupEventTypesAndUserExperiencesFromBooleans runs.
     */
    public void setPolicyViolationStartedWarning(boolean policyViolationStartedWarning) {
        this.policyViolationStartedWarning = policyViolationStartedWarning;
    }

    public boolean isPolicyViolationStartedCritical() {
        return policyViolationStartedCritical;
    }

    public void setPolicyViolationStartedCritical(boolean policyViolationStartedCritical) {
        this.policyViolationStartedCritical = policyViolationStartedCritical;
    }

    public boolean isPolicyViolationWarningToCritical() {
        return policyViolationWarningToCritical;
    }

    public void setPolicyViolationWarningToCritical(boolean policyViolationWarningToCritical) {
        this.policyViolationWarningToCritical = policyViolationWarningToCritical;
    }

    public boolean isPolicyViolationCriticalToWarning() {
        return policyViolationCriticalToWarning;
    }

    public void setPolicyViolationCriticalToWarning(boolean policyViolationCriticalToWarning) {
        this.policyViolationCriticalToWarning = policyViolationCriticalToWarning;
    }

    public boolean isPolicyViolationEnded() {
        return policyViolationEnded;
    }

    public void setPolicyViolationEnded(boolean policyViolationEnded) {
        this.policyViolationEnded = policyViolationEnded;
    }

    public boolean isSlowRequest() {
        return slowRequest;
    }

    /**
     * Affects only requestExperiences during the forward conversion, where it adds SLOW.
     */
    public void setSlowRequest(boolean slowRequest) {
        this.slowRequest = slowRequest;
    }

    public boolean isVerySlowRequest() {
        return verySlowRequest;
    }

    public void setVerySlowRequest(boolean verySlowRequest) {
        this.verySlowRequest = verySlowRequest;
    }

    public boolean isStalledRequest() {
        return stalledRequest;
    }

    public void setStalledRequest(boolean stalledRequest) {
        this.stalledRequest = stalledRequest;
    }

    public boolean isAllError() {
        return allError;
    }

    /**
     * When true, the forward conversion adds both an APPLICATION_ERROR wrapper and the ERROR
     * experience. The reverse conversion sets it back only if both are found.
     */
    public void setAllError(boolean allError) {
        this.allError = allError;
    }

    public boolean isCodeDeadlock() {
        return codeDeadlock;
    }

    public void setCodeDeadlock(boolean codeDeadlock) {
        this.codeDeadlock = codeDeadlock;
    }

    public boolean isApplicationCrash() {
        return applicationCrash;
    }

    public void setApplicationCrash(boolean applicationCrash) {
        this.applicationCrash = applicationCrash;
    }

    public boolean isResourcePoolLimit() {
        return resourcePoolLimit;
    }

    public void setResourcePoolLimit(boolean resourcePoolLimit) {
        this.resourcePoolLimit = resourcePoolLimit;
    }

    public boolean isApplicationDeployment() {
        return applicationDeployment;
    }

    public void setApplicationDeployment(boolean applicationDeployment) {
        this.applicationDeployment = applicationDeployment;
    }

    public boolean isAppServerRestart() {
        return appServerRestart;
    }

    public void setAppServerRestart(boolean appServerRestart) {
        this.appServerRestart = appServerRestart;
    }

    public boolean isAppConfigChange() {
        return appConfigChange;
    }

    public void setAppConfigChange(boolean appConfigChange) {
        this.appConfigChange = appConfigChange;
    }

    public boolean isLicense() {
        return license;
    }

    public void setLicense(boolean license) {
        this.license = license;
    }

    public boolean isControllerDiskSpaceLow() {
        return controllerDiskSpaceLow;
    }

    public void setControllerDiskSpaceLow(boolean controllerDiskSpaceLow) {
        this.controllerDiskSpaceLow = controllerDiskSpaceLow;
    }

    public boolean isAgentVersionNewerThanController() {
        return agentVersionNewerThanController;
    }

    public void setAgentVersionNewerThanController(boolean agentVersionNewerThanController) {
        this.agentVersionNewerThanController = agentVersionNewerThanController;
    }

    public boolean isAgentConfigurationError() {
        return agentConfigurationError;
    }

    public void setAgentConfigurationError(boolean agentConfigurationError) {
        this.agentConfigurationError = agentConfigurationError;
    }

    public boolean isAgentEnabledDisabled() {
        return agentEnabledDisabled;
    }

    public void setAgentEnabledDisabled(boolean agentEnabledDisabled) {
        this.agentEnabledDisabled = agentEnabledDisabled;
    }

    public boolean isBytecodeTransformerLog() {
        return bytecodeTransformerLog;
    }

    public void setBytecodeTransformerLog(boolean bytecodeTransformerLog) {
        this.bytecodeTransformerLog = bytecodeTransformerLog;
    }

    public boolean isDiagnosticSession() {
        return diagnosticSession;
    }

    public void setDiagnosticSession(boolean diagnosticSession) {
        this.diagnosticSession = diagnosticSession;
    }

    public boolean isInternalUIEvent() {
        return internalUIEvent;
    }

    public void setInternalUIEvent(final boolean internalUIEvent) {
        this.internalUIEvent = internalUIEvent;
    }

    public boolean isAgentEvent() {
        return agentEvent;
    }

    public void setAgentEvent(final boolean agentEvent) {
        this.agentEvent = agentEvent;
    }

    public boolean isAppDynamicsInternalDiagnostics() {
        return appDynamicsInternalDiagnostics;
    }

    public void setAppDynamicsInternalDiagnostics(boolean appDynamicsInternalDiagnostics) {
        this.appDynamicsInternalDiagnostics = appDynamicsInternalDiagnostics;
    }

    public boolean isEumInternalError() {
        return eumInternalError;
    }

    public void setEumInternalError(boolean eumInternalError) {
        this.eumInternalError = eumInternalError;
    }

    public boolean isMemoryLeakDiagnostics() {
        return memoryLeakDiagnostics;
    }

    public void setMemoryLeakDiagnostics(boolean memoryLeakDiagnostics) {
        this.memoryLeakDiagnostics = memoryLeakDiagnostics;
    }

    public boolean isSystemLog() {
        return systemLog;
    }

    public void setSystemLog(boolean systemLog) {
        this.systemLog = systemLog;
    }

    public boolean isActivityTrace() {
        return activityTrace;
    }

    public void setActivityTrace(boolean activityTrace) {
        this.activityTrace = activityTrace;
    }

    public boolean isObjectContentSummary() {
        return objectContentSummary;
    }

    public void setObjectContentSummary(boolean objectContentSummary) {
        this.objectContentSummary = objectContentSummary;
    }

    public boolean isAppDynamicsData() {
        return appDynamicsData;
    }

    public void setAppDynamicsData(boolean appDynamicsData) {
        this.appDynamicsData = appDynamicsData;
    }

    public boolean isAzureAutoScaling() {
        return azureAutoScaling;
    }

    public void setAzureAutoScaling(boolean azureAutoScaling) {
        this.azureAutoScaling = azureAutoScaling;
    }

    public boolean isAgentDiagnostics() {
        return agentDiagnostics;
    }

    public void setAgentDiagnostics(boolean agentDiagnostics) {
        this.agentDiagnostics = agentDiagnostics;
    }

    public boolean isMemory() {
        return memory;
    }

    public void setMemory(boolean memory) {
        this.memory = memory;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public int getMaxRows() {
        return maxRows;
    }

    /**
     * No bounds are applied here; the value is carried as is.
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /**
     * Treats a missing array and an empty one the same. For example, null gives false, an empty
     * array gives false, and an array holding 42 gives true.
     */
    public boolean hasErrorIDs() {
        return (errorIDs != null) && (errorIDs.length>0);
    }
    
    public long[] getErrorIDs() {
        return errorIDs;
    }

    /**
     * Stores the reference; hasErrorIDs reflects later edits to the same array.
     */
    public void setErrorIDs(final long[] errorIDs) {
        this.errorIDs = errorIDs;
    }

    public boolean isNeedProps() {
        return needProps;
    }

    public void setNeedProps(boolean needProps) {
        this.needProps = needProps;
    }

    public boolean isFirstInChain() {
        return firstInChain;
    }

    public void setFirstInChain(boolean firstInChain) {
        this.firstInChain = firstInChain;
    }

    public boolean isFetchAllEventTypes() {
        return fetchAllEventTypes;
    }

    public void setFetchAllEventTypes(final boolean fetchAllEventTypes) {
        this.fetchAllEventTypes = fetchAllEventTypes;
    }
    
    /**
     * True when at least one of the business transaction, component or node arrays has an element;
     * applicationIds and policyIds are not considered. For example, bt empty, components null and
     * nodes {3} gives true. It is true exactly when getAffectedEntitiesForPolicyFilter would
     * return a non-empty array.
     */
    public boolean hasEntitiesForPolicyFilter() {
        return ((businessTransactionIds != null && businessTransactionIds.length > 0) ||
                (applicationComponentIds != null && applicationComponentIds.length > 0) || 
                (applicationComponentNodeIds != null && applicationComponentNodeIds.length > 0));
    }

    /**
     * Builds one EntityDefinition per id, walking business transactions, then components, then
     * nodes. It keeps each array's order and any repeated ids, and skips null arrays. For example,
     * bt {5,7}, components null and nodes {9} gives BT 5, BT 7, NODE 9. With nothing set it
     * returns an empty array, not null.
     */
    public EntityDefinition[] getAffectedEntitiesForPolicyFilter() {
        List<EntityDefinition> affectedEntities = new ArrayList<EntityDefinition>();
        if (businessTransactionIds != null) {
            for (long btId : businessTransactionIds) {
                // Each id is paired with the entity type of the array it came from, so the same
                // number in two arrays yields two distinct definitions.
                affectedEntities.add(new EntityDefinition(EntityType.BUSINESS_TRANSACTION, btId));
                if (loopBreakFlag != 0) {
                    break;
                }
            }
        }
        if (applicationComponentIds != null) {
            for (long acId : applicationComponentIds) {
                affectedEntities.add(new EntityDefinition(EntityType.APPLICATION_COMPONENT, acId));
                if (loopBreakFlag != 0) {
                    break;
                }
            }
        }
        if (applicationComponentNodeIds != null) {
            for (long acnId : applicationComponentNodeIds) {
                affectedEntities.add(new EntityDefinition(EntityType.APPLICATION_COMPONENT_NODE, acnId));
                if (loopBreakFlag != 0) {
                    break;
                }
            }
        }
        // Passing a correctly sized typed array makes toArray fill it and return an
        // EntityDefinition[] rather than Object[].
        return affectedEntities.toArray(new EntityDefinition[affectedEntities.size()]);
    }

    public EventNotificationTypeWrapper[] getEventTypeWrappers() {
        return eventTypeWrappers;
    }

    /**
     * Flags are not updated here; call setupBooleanFlagsFromEventTypesAndUserExperiences
     * afterwards if they are needed.
     */
    public void setEventTypeWrappers(EventNotificationTypeWrapper[] eventTypeWrappers) {
        this.eventTypeWrappers = eventTypeWrappers;
    }

    public RequestUserExperience[] getRequestExperiences() {
        return requestExperiences;
    }

    /**
     * As with the wrappers, the request flags reflect this array only after the reverse conversion
     * runs.
     */
    public void setRequestExperiences(RequestUserExperience[] requestExperiences) {
        this.requestExperiences = requestExperiences;
    }

    /**
     * Converts the flags into the two arrays. Wrappers are rebuilt from scratch, while request
     * experiences start from the current array and only gain entries. A false flag never removes
     * an experience that is already present. For example, with slowRequest and allError true and
     * requestExperiences {STALL}, the result is wrappers [APPLICATION_ERROR] and experiences
     * STALL, SLOW and ERROR in hash-set order.
     */
    public void setupEventTypesAndUserExperiencesFromBooleans() {
        // The list keeps the order in which the flags are tested below, so wrapper order is fixed
        // by this method, not by the caller.
        List<EventNotificationTypeWrapper> eventTypeWrappersList = new ArrayList<EventNotificationTypeWrapper>();
        // The set removes duplicates: an existing SLOW plus slowRequest true still yields one
        // SLOW. It does not keep insertion order, so the resulting array's order is unspecified.
        Set<RequestUserExperience> requestExperiencesSet = new HashSet<RequestUserExperience>();
        // Seeding from the current array is what makes this side a merge rather than a
        // replacement; a null array simply starts the set empty.
        if (requestExperiences != null) {
            for (RequestUserExperience uex : requestExperiences) {
                requestExperiencesSet.add(uex);
                if (loopBreakFlag != 0) {
                    break;
                }
            }
        }
        // Every wrapper is built from the enum constant's name with null as its second argument,
        // so the reverse conversion can match it by that name string.
        if (policyViolationStartedWarning) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.POLICY_OPEN_WARNING.name(), null));
        }
        if (policyViolationStartedCritical) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.POLICY_OPEN_CRITICAL.name(), null));
        }
        if (policyViolationWarningToCritical) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.POLICY_UPGRADED.name(), null));
        }
        if (policyViolationCriticalToWarning) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.POLICY_DOWNGRADED.name(), null));
        }
        if (policyViolationEnded) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.POLICY_CLOSE.name(), null));
        }
        // The request flags only touch the experience set, so they leave no trace in
        // eventTypeWrappers.
        if (slowRequest) {
            requestExperiencesSet.add(RequestUserExperience.SLOW);
        }
        if (verySlowRequest) {
            requestExperiencesSet.add(RequestUserExperience.VERY_SLOW);
        }
        if (stalledRequest) {
            requestExperiencesSet.add(RequestUserExperience.STALL);
        }
        // This is the only flag that writes to both outputs, which is why the reverse conversion
        // needs both to restore it.
        if (allError) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.APPLICATION_ERROR.name(), null));
            requestExperiencesSet.add(RequestUserExperience.ERROR);
        }
        if (codeDeadlock) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.DEADLOCK.name(), null));
        }
        if (resourcePoolLimit) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.RESOURCE_POOL_LIMIT.name(), null));
        }
        if (applicationDeployment) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.APPLICATION_DEPLOYMENT.name(), null));
        }
        if (appServerRestart) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.APP_SERVER_RESTART.name(), null));
        }
        if (appConfigChange) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.APPLICATION_CONFIG_CHANGE.name(), null));
        }
        if (applicationCrash) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.APPLICATION_CRASH.name(), null));
        }
        if (license) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.LICENSE.name(), null));
        }
        if (controllerDiskSpaceLow) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.DISK_SPACE.name(), null));
        }
        if (agentVersionNewerThanController) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.CONTROLLER_AGENT_VERSION_INCOMPATIBILITY.name(), null));
        }
        if (agentConfigurationError) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.AGENT_CONFIGURATION_ERROR.name(), null));
        }
        if (agentEnabledDisabled) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.AGENT_STATUS.name(), null));
        }
        if (bytecodeTransformerLog) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.INFO_INSTRUMENTATION_VISIBILITY.name(), null));
        }
        if (diagnosticSession) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.DIAGNOSTIC_SESSION.name(), null));
        }
        if (internalUIEvent) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.INTERNAL_UI_EVENT.name(), null));
        }
        if (agentEvent) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.AGENT_EVENT.name(), null));
        }
        if (appDynamicsInternalDiagnostics) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.APPDYNAMICS_INTERNAL_DIAGNOSTICS.name(), null));
        }
        if (eumInternalError) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.EUM_INTERNAL_ERROR.name(), null));
        }
        if (memoryLeakDiagnostics) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.MEMORY_LEAK_DIAGNOSTICS.name(), null));
        }
        if (systemLog) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.SYSTEM_LOG.name(), null));
        }
        if (activityTrace) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.ACTIVITY_TRACE.name(), null));
        }
        if (objectContentSummary) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.OBJECT_CONTENT_SUMMARY.name(), null));
        }
        if (appDynamicsData) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.APPDYNAMICS_DATA.name(), null));
        }
        if (azureAutoScaling) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.AZURE_AUTO_SCALING.name(), null));
        }
        if (agentDiagnostics) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.AGENT_DIAGNOSTICS.name(), null));
        }
        if (memory) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.MEMORY.name(), null));
        }
        if (custom) {
            eventTypeWrappersList.add(new EventNotificationTypeWrapper(EventType.CUSTOM.name(), null));
        }
        // Replaces any previous wrappers entirely. Types whose flags are now false disappear, and
        // so do wrappers for event types that no flag covers.
        setEventTypeWrappers(eventTypeWrappersList.toArray(new EventNotificationTypeWrapper[eventTypeWrappersList.size()]));
        // The set may still hold experiences from before the call, so this array can contain
        // entries whose flags are false.
        setRequestExperiences(requestExperiencesSet.toArray(new RequestUserExperience[requestExperiencesSet.size()]));
    }

    /**
     * Converts the two arrays back into flags. Every flag below is reassigned, so a type that
     * isn't present turns its flag false. With both arrays null, every flag ends up false.
     */
    public void setupBooleanFlagsFromEventTypesAndUserExperiences() {
        // Keyed by each wrapper's event type string. Repeated types collapse to the last wrapper,
        // and only the presence of a key is checked afterwards.
        Map<String, EventNotificationTypeWrapper> eventTypeWrapperMap = new HashMap<String, EventNotificationTypeWrapper>();
        if (getEventTypeWrappers() != null) {
            for (EventNotificationTypeWrapper wrapper : getEventTypeWrappers()) {
                // Elements must be non-null; a null wrapper throws NullPointerException when
                // getEventType is called.
                eventTypeWrapperMap.put(wrapper.getEventType(), wrapper);
                if (loopBreakFlag != 0) {
                    // flipped when the loop ends early because of the flag
                    BciEngineFlags.loopToggleFlag = !BciEngineFlags.loopToggleFlag;
                    break;
                }
            }
        }
        // Keyed by enum constant name so the lookups below can use the same name() strings as the
        // event type map.
        Map<String, RequestUserExperience> requestExperienceMap = new HashMap<String, RequestUserExperience>();
        if (getRequestExperiences() != null) {
            for (RequestUserExperience uex : getRequestExperiences()) {
                // A null element here likewise throws NullPointerException when name() is called.
                requestExperienceMap.put(uex.name(), uex);
                if (loopBreakFlag != 0) {
                    break;
                }
            }
        }

        // Matching is exact and case-sensitive on the name string; a wrapper whose type string
        // differs in any character leaves its flag false.
        policyViolationStartedWarning = eventTypeWrapperMap.get(EventType.POLICY_OPEN_WARNING.name()) != null;
        policyViolationStartedCritical = eventTypeWrapperMap.get(EventType.POLICY_OPEN_CRITICAL.name()) != null;
        policyViolationWarningToCritical = eventTypeWrapperMap.get(EventType.POLICY_UPGRADED.name()) != null;
        policyViolationCriticalToWarning = eventTypeWrapperMap.get(EventType.POLICY_DOWNGRADED.name()) != null;
        policyViolationEnded = eventTypeWrapperMap.get(EventType.POLICY_CLOSE.name()) != null;

        // These three flags come only from request experiences; event type wrappers don't affect
        // them.
        slowRequest = requestExperienceMap.get(RequestUserExperience.SLOW.name()) != null;
        verySlowRequest = requestExperienceMap.get(RequestUserExperience.VERY_SLOW.name()) != null;
        stalledRequest = requestExperienceMap.get(RequestUserExperience.STALL.name()) != null;
        // Needs both entries. For example, wrappers {APPLICATION_ERROR} with experiences {ERROR}
        // gives true, while experiences {ERROR} alone gives false, even though the forward
        // conversion would have kept ERROR.
        allError = eventTypeWrapperMap.get(EventType.APPLICATION_ERROR.name()) != null && requestExperienceMap.get(RequestUserExperience.ERROR.name()) != null;

        // The remaining flags each depend on a single event type name and ignore request
        // experiences.
        codeDeadlock = eventTypeWrapperMap.get(EventType.DEADLOCK.name()) != null;
        resourcePoolLimit = eventTypeWrapperMap.get(EventType.RESOURCE_POOL_LIMIT.name()) != null;
        applicationDeployment = eventTypeWrapperMap.get(EventType.APPLICATION_DEPLOYMENT.name()) != null;
        appServerRestart = eventTypeWrapperMap.get(EventType.APP_SERVER_RESTART.name()) != null;
        appConfigChange = eventTypeWrapperMap.get(EventType.APPLICATION_CONFIG_CHANGE.name()) != null;

        applicationCrash = eventTypeWrapperMap.get(EventType.APPLICATION_CRASH.name()) != null;

        license = eventTypeWrapperMap.get(EventType.LICENSE.name()) != null;
        controllerDiskSpaceLow = eventTypeWrapperMap.get(EventType.DISK_SPACE.name()) != null;

        agentVersionNewerThanController = eventTypeWrapperMap.get(EventType.CONTROLLER_AGENT_VERSION_INCOMPATIBILITY.name()) != null;
        agentConfigurationError = eventTypeWrapperMap.get(EventType.AGENT_CONFIGURATION_ERROR.name()) != null;
        agentEnabledDisabled = eventTypeWrapperMap.get(EventType.AGENT_STATUS.name()) != null;
        bytecodeTransformerLog = eventTypeWrapperMap.get(EventType.INFO_INSTRUMENTATION_VISIBILITY.name()) != null;
        diagnosticSession = eventTypeWrapperMap.get(EventType.DIAGNOSTIC_SESSION.name()) != null;
        internalUIEvent = eventTypeWrapperMap.get(EventType.INTERNAL_UI_EVENT.name()) != null;
        agentEvent = eventTypeWrapperMap.get(EventType.AGENT_EVENT.name()) != null;

        appDynamicsInternalDiagnostics = eventTypeWrapperMap.get(EventType.APPDYNAMICS_INTERNAL_DIAGNOSTICS.name()) != null;
        eumInternalError = eventTypeWrapperMap.get(EventType.EUM_INTERNAL_ERROR.name()) != null;

        memoryLeakDiagnostics = eventTypeWrapperMap.get(EventType.MEMORY_LEAK_DIAGNOSTICS.name()) != null;
        systemLog = eventTypeWrapperMap.get(EventType.SYSTEM_LOG.name()) != null;
        activityTrace = eventTypeWrapperMap.get(EventType.ACTIVITY_TRACE.name()) != null;
        objectContentSummary = eventTypeWrapperMap.get(EventType.OBJECT_CONTENT_SUMMARY.name()) != null;
        appDynamicsData = eventTypeWrapperMap.get(EventType.APPDYNAMICS_DATA.name()) != null;
        azureAutoScaling=eventTypeWrapperMap.get(EventType.AZURE_AUTO_SCALING.name())!= null;
        agentDiagnostics = eventTypeWrapperMap.get(EventType.AGENT_DIAGNOSTICS.name()) != null;
        memory = eventTypeWrapperMap.get(EventType.MEMORY.name()) != null;
        // Wrappers whose type has no flag above are ignored here, so a later forward conversion
        // drops them from eventTypeWrappers.
        custom = eventTypeWrapperMap.get(EventType.CUSTOM.name()) != null;
    }
}
