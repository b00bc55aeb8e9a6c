package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ASubHierarchicalConfigObject;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

@DtoAnnotation
public class ActivityProducerConsumerConfiguration extends ASubHierarchicalConfigObject
                implements SingularitySerializable {

    private static final long serialVersionUID = 1;

    // Common

    @DtoAnnotation
    private boolean enabled = true;

    @DtoAnnotation
    private int priority;

    @DtoAnnotation
    private POJOMethodDefinition instrumentationConfig;

    @DtoAnnotation
    private ActivityConditionGroup instrumentationPointValidatorConfig;

    @DtoAnnotation
    private CorrelationConfiguration correlationConfiguration;

    @DtoAnnotation
    private boolean activityProducer;

    @DtoAnnotation
    private boolean activityProcessedInLoop;

    @DtoAnnotation
    private String activityType;

    @DtoAnnotation
    private MethodInvocationDataGathererConfig[] dataGathererConfigs;

    @DtoAnnotation
    private POJOMethodDefinition activityDemarcatorConfig;

    @DtoAnnotation
    private POJOMethodDefinition downstreamPOJOEntryConfig;

    @DtoAnnotation
    private CustomExitPointDefinition exitPointDefinition;

    @DtoAnnotation
    private MethodActivityDefinition multiExitConfiguration;

    @DtoAnnotation
    private boolean applyInstrumentationOnMethodEnd = false;

    @DtoAnnotation
    private boolean identifyTransaction = false;

    @DtoAnnotation
    private boolean inProcess;

    @DtoAnnotation
    private boolean doNotResolve;

    @DtoAnnotation
    private boolean activityDemarcator;

    @DtoAnnotation
    private MethodInvocationDataGathererConfig pointerToPayloadCollection;

    @DtoAnnotation
    private boolean pojoEntry;

    // multi exit

    @DtoAnnotation
    private MethodInvocationDataGathererConfig[] exitIdentifiers;

    @DtoAnnotation
    private boolean splitExit = false;

    @DtoAnnotation
    private boolean usePayloadForExitCallNaming = false;

    /**
     * Default constructor.
     */
    public ActivityProducerConsumerConfiguration() {
        super();
    }

    /**
     * @return the usePayloadForExitCallNaming
     */
    public boolean isUsePayloadForExitCallNaming() {
        return usePayloadForExitCallNaming;
    }

    /**
     * @param usePayloadForExitCallNaming
     *                the usePayloadForExitCallNaming to set
     */
    public void setUsePayloadForExitCallNaming(boolean usePayloadForExitCallNaming) {
        this.usePayloadForExitCallNaming = usePayloadForExitCallNaming;
    }

    /**
     * @return the exitIdentifiers
     */
    public MethodInvocationDataGathererConfig[] getExitIdentifiers() {
        return exitIdentifiers;
    }

    /**
     * @param exitIdentifiers
     *                the exitIdentifiers to set
     */
    public void setExitIdentifiers(MethodInvocationDataGathererConfig[] exitIdentifiers) {
        this.exitIdentifiers = exitIdentifiers;
    }

    /**
     * @return the pojoEntry
     */
    public boolean isPojoEntry() {
        return pojoEntry;
    }

    /**
     * @param pojoEntry
     *                the pojoEntry to set
     */
    public void setPojoEntry(boolean pojoEntry) {
        this.pojoEntry = pojoEntry;
    }

    /**
     * @return the pointerToPayloadCollection
     */
    public MethodInvocationDataGathererConfig getPointerToPayloadCollection() {
        return pointerToPayloadCollection;
    }

    /**
     * @param pointerToPayloadCollection
     *                the pointerToPayloadCollection to set
     */
    public void setPointerToPayloadCollection(MethodInvocationDataGathererConfig pointerToPayloadCollection) {
        this.pointerToPayloadCollection = pointerToPayloadCollection;
    }

    /**
     * @return the activityDemarcator
     */
    public boolean isActivityDemarcator() {
        return activityDemarcator;
    }

    /**
     * @param activityDemarcator
     *                the activityDemarcator to set
     */
    public void setActivityDemarcator(boolean activityDemarcator) {
        this.activityDemarcator = activityDemarcator;
    }

    /**
     * @return the instrumentationPointValidatorConfig
     */
    public ActivityConditionGroup getInstrumentationPointValidatorConfig() {
        return instrumentationPointValidatorConfig;
    }

    /**
     * @param instrumentationPointValidatorConfig
     *                the instrumentationPointValidatorConfig to set
     */
    public void setInstrumentationPointValidatorConfig(
                    ActivityConditionGroup instrumentationPointValidatorConfig) {
        this.instrumentationPointValidatorConfig = instrumentationPointValidatorConfig;
    }

    /**
     * @return the doNotResolve
     */
    public boolean isDoNotResolve() {
        return doNotResolve;
    }

    /**
     * @param doNotResolve
     *                the doNotResolve to set
     */
    public void setDoNotResolve(boolean doNotResolve) {
        this.doNotResolve = doNotResolve;
    }

    /**
     * @return the inProcess
     */
    public boolean isInProcess() {
        return inProcess;
    }

    /**
     * @param inProcess
     *                the inProcess to set
     */
    public void setInProcess(boolean inProcess) {
        this.inProcess = inProcess;
    }

    /**
     * @return the identifyTransaction
     */
    public boolean isIdentifyTransaction() {
        return identifyTransaction;
    }

    /**
     * @param identifyTransaction
     *                set identifyTransaction
     */
    public void setIdentifyTransaction(boolean identifyTransaction) {
        this.identifyTransaction = identifyTransaction;
    }

    /**
     * @return the multiExitConfiguration
     */
    public MethodActivityDefinition getMultiExitConfiguration() {
        return multiExitConfiguration;
    }

    /**
     * @param multiExitConfiguration
     *                the multiExitConfiguration to set
     */
    public void setMultiExitConfiguration(MethodActivityDefinition multiExitConfiguration) {
        this.multiExitConfiguration = multiExitConfiguration;
    }

    /**
     * @return the exitPointDefinition
     */
    public CustomExitPointDefinition getExitPointDefinition() {
        return exitPointDefinition;
    }

    /**
     * @param exitPointDefinition
     *                the exitPointDefinition to set
     */
    public void setExitPointDefinition(CustomExitPointDefinition exitPointDefinition) {
        this.exitPointDefinition = exitPointDefinition;
    }

    /**
     * @return the downstreamPOJOEntryConfig
     */
    public POJOMethodDefinition getDownstreamPOJOEntryConfig() {
        return downstreamPOJOEntryConfig;
    }

    /**
     * @param downstreamPOJOEntryConfig
     *                the downstreamPOJOEntryConfig to set
     */
    public void setDownstreamPOJOEntryConfig(POJOMethodDefinition downstreamPOJOEntryConfig) {
        this.downstreamPOJOEntryConfig = downstreamPOJOEntryConfig;
    }

    /**
     * @return the activityDemarcatorConfig
     */
    public POJOMethodDefinition getActivityDemarcatorConfig() {
        return activityDemarcatorConfig;
    }

    /**
     * @param activityDemarcatorConfig
     *                the activityDemarcatorConfig to set
     */
    public void setActivityDemarcatorConfig(POJOMethodDefinition activityDemarcatorConfig) {
        this.activityDemarcatorConfig = activityDemarcatorConfig;
    }

    /**
     * @return the applyInstrumentationOnMethodEnd
     */
    public boolean isApplyInstrumentationOnMethodEnd() {
        return applyInstrumentationOnMethodEnd;
    }

    /**
     * @param applyInstrumentationOnMethodEnd
     *                the applyInstrumentationOnMethodEnd to set
     */
    public void setApplyInstrumentationOnMethodEnd(boolean applyInstrumentationOnMethodEnd) {
        this.applyInstrumentationOnMethodEnd = applyInstrumentationOnMethodEnd;
    }

    /**
     * @return the dataGathererConfigs
     */
    public MethodInvocationDataGathererConfig[] getDataGathererConfigs() {
        return dataGathererConfigs;
    }

    /**
     * @param dataGathererConfigs
     *                the dataGathererConfigs to set
     */
    public void setDataGathererConfigs(MethodInvocationDataGathererConfig[] dataGathererConfigs) {
        this.dataGathererConfigs = dataGathererConfigs;
    }

    /**
     * @return the activityType
     */
    public String getActivityType() {
        return activityType;
    }

    /**
     * @param activityType
     *                the activityType to set
     */
    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled
     *                the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the instrumentationConfig
     */
    public POJOMethodDefinition getInstrumentationConfig() {
        return instrumentationConfig;
    }

    /**
     * @param instrumentationConfig
     *                the instrumentationConfig to set
     */
    public void setInstrumentationConfig(POJOMethodDefinition instrumentationConfig) {
        this.instrumentationConfig = instrumentationConfig;
    }

    /**
     * @return the correlationConfiguration
     */
    public CorrelationConfiguration getCorrelationConfiguration() {
        return correlationConfiguration;
    }

    /**
     * @param correlationConfiguration
     *                the correlationConfiguration to set
     */
    public void setCorrelationConfiguration(CorrelationConfiguration correlationConfiguration) {
        this.correlationConfiguration = correlationConfiguration;
    }

    /**
     * @return the activityProducer
     */
    public boolean isActivityProducer() {
        return activityProducer;
    }

    /**
     * @param activityProducer
     *                the activityProducer to set
     */
    public void setActivityProducer(boolean activityProducer) {
        this.activityProducer = activityProducer;
    }

    /**
     * @return the activityProcessedInLoop
     */
    public boolean isActivityProcessedInLoop() {
        return activityProcessedInLoop;
    }

    /**
     * @param activityProcessedInLoop
     *                the activityProcessedInLoop to set
     */
    public void setActivityProcessedInLoop(boolean activityProcessedInLoop) {
        this.activityProcessedInLoop = activityProcessedInLoop;
    }

    /**
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param priority
     *                the priority to set
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * @return the splitExit
     */
    public boolean isSplitExit() {
        return splitExit;
    }

    /**
     * @param splitExit
     *                the splitExit to set
     */
    public void setSplitExit(boolean splitExit) {
        this.splitExit = splitExit;
    }

}
