/*
 * Holds one application's configuration as a serializable persistent object: the default SLA,
 * transaction defaults, per-language call-graph and error settings, snapshot timing,
 * instrumentation level, end-user monitoring settings and free-form properties. Every accessor
 * stores or returns its field with no checks, so nulls and any integer are accepted.
 * getDefaultValue builds a filled-in instance by calling the static default factory of each nested
 * configuration type. The modification timestamp is transient, so Java serialization drops it and
 * a deserialized copy reads it as 0.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.InstrumentationLevel;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ABusinessTransactionObject;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransactionConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.util.TimeUtil;

/**
 * Extends APersistentObject, so identity and persistence state come from the superclass; this
 * class adds only configuration fields.
 */
public class ApplicationConfiguration extends APersistentObject
{
	
    private static final long serialVersionUID = 1L;

    /**
     * SLA applied to business transactions that have none of their own; the default instance takes
     * it from ABusinessTransactionObject.getDefaultSLA().
     */
    private SLA defaultBusinessTransactionSLA;
	
	/**
	 * Kept apart from the background default below so that ordinary and background transactions
	 * can start from different settings.
	 */
	private BusinessTransactionConfiguration defaultTransactionConfiguration;
	
	private BusinessTransactionConfiguration defaultBackgroundTransactionConfiguration;

	/**
	 * One call-graph configuration per agent language; this unprefixed field is the one filled
	 * from the Java agent default.
	 */
	private CallGraphConfiguration callGraphConfiguration;

	private CallGraphConfiguration dotNetCallGraphConfiguration;

	private CallGraphConfiguration phpCallGraphConfiguration;

	private CallGraphConfiguration nodeJsCallGraphConfiguration;

	/**
	 * Minutes to hold off after an SLA failure; the default instance uses 30.
	 */
	private int snapshotQuietTimePostSLAFailureInMinutes;

	/**
	 * Minutes between evaluations; the default instance uses 1, so with the 30-minute quiet time
	 * roughly 30 evaluation cycles pass after a failure.
	 */
	private int snapshotEvaluationIntervalInMinutes;

	// the last known time this application's configuration was updated in milliseconds
	private transient long lastModificationTimestamp;

	/**
	 * Error settings for the agent whose call graph is the unprefixed one; the .NET, PHP and
	 * Node.js fields below each get their own default factory.
	 */
	private ErrorConfiguration errorConfig;

	private DotNetErrorConfiguration dotNetErrorConfig;

	private PhpErrorConfiguration phpErrorConfiguration;

	private NodeJsErrorConfiguration nodeJsErrorConfiguration;

	private InstrumentationLevel instrumentationLevel;

	/**
	 * Enabled in the default instance.
	 */
	private boolean ruleProcessingEnabled;
	
	/**
	 * Only reachable through deprecated accessors and left null by getDefaultValue.
	 */
	private StallConfiguration stallConfig;

	private EUMConfiguration eumConfiguration;

    /**
     * Free-form name/value settings; null in the default instance, so readers must handle a
     * missing array.
     */
    private NameValuePair[] properties;
    
    /**
     * Enabled in the default instance.
     */
    private boolean asyncActivitySupported;
    
	public int getSnapshotQuietTimePostSLAFailureInMinutes()
	{
		return snapshotQuietTimePostSLAFailureInMinutes;
	}

	public void setSnapshotQuietTimePostSLAFailureInMinutes(int snapshotQuietTimePostSLAFailureInMinutes)
	{
		this.snapshotQuietTimePostSLAFailureInMinutes = snapshotQuietTimePostSLAFailureInMinutes;
	}

	public int getSnapshotEvaluationIntervalInMinutes()
	{
		return snapshotEvaluationIntervalInMinutes;
	}

	public void setSnapshotEvaluationIntervalInMinutes(int snapshotEvaluationIntervalInMinutes)
	{
		this.snapshotEvaluationIntervalInMinutes = snapshotEvaluationIntervalInMinutes;
	}

	public SLA getDefaultBusinessTransactionSLA()
	{
		return defaultBusinessTransactionSLA;
	}

	public void setDefaultBusinessTransactionSLA(SLA defaultBusinessTransactionSLA)
	{
		this.defaultBusinessTransactionSLA = defaultBusinessTransactionSLA;
	}

	public ErrorConfiguration getErrorConfig()
	{
		return errorConfig;
	}

	public void setErrorConfig(ErrorConfiguration errorConfig)
	{
		this.errorConfig = errorConfig;
	}

	public DotNetErrorConfiguration getDotNetErrorConfig() {
		return dotNetErrorConfig;
	}

	public void setDotNetErrorConfig(DotNetErrorConfiguration dotNetErrorConfig) {
		this.dotNetErrorConfig = dotNetErrorConfig;
	}

	public CallGraphConfiguration getCallGraphConfiguration()
	{
		return callGraphConfiguration;
	}

	public void setCallGraphConfiguration(CallGraphConfiguration callGraphConfiguration)
	{
		this.callGraphConfiguration = callGraphConfiguration;
	}

	public CallGraphConfiguration getDotNetCallGraphConfiguration()
	{
		return dotNetCallGraphConfiguration;
	}

	public void setDotNetCallGraphConfiguration(CallGraphConfiguration dotNetCallGraphConfiguration)
	{
		this.dotNetCallGraphConfiguration = dotNetCallGraphConfiguration;
	}

	public InstrumentationLevel getInstrumentationLevel()
	{
		return instrumentationLevel;
	}

	public void setInstrumentationLevel(InstrumentationLevel instrumentationLevel)
	{
		this.instrumentationLevel = instrumentationLevel;
	}

	/**
	 * Returns 0 on an instance that came from deserialization until the setter is called again.
	 */
	public long getLastModificationTimestamp()
	{
		return lastModificationTimestamp;
	}

	public void setLastModificationTimestamp(long lastModificationTimestamp)
	{
		this.lastModificationTimestamp = lastModificationTimestamp;
	}

	public void setRuleProcessingEnabled(boolean ruleProcessingEnabled)
	{
		this.ruleProcessingEnabled = ruleProcessingEnabled;
	}

	public boolean isRuleProcessingEnabled()
	{
		return ruleProcessingEnabled;
	}

	public BusinessTransactionConfiguration getDefaultTransactionConfiguration()
	{
		return defaultTransactionConfiguration;
	}

	public void setDefaultTransactionConfiguration(BusinessTransactionConfiguration defaultTransactionConfiguration)
	{
		this.defaultTransactionConfiguration = defaultTransactionConfiguration;
	}

	public BusinessTransactionConfiguration getDefaultBackgroundTransactionConfiguration()
	{
		return defaultBackgroundTransactionConfiguration;
	}

	public void setDefaultBackgroundTransactionConfiguration(BusinessTransactionConfiguration defaultBackgroundTransactionConfiguration)
	{
		this.defaultBackgroundTransactionConfiguration = defaultBackgroundTransactionConfiguration;
	}

	/**
	 * Deprecated with its getter; the default instance never sets this field.
	 */
	@Deprecated
	public void setStallConfig(StallConfiguration stallConfig)
	{
		this.stallConfig = stallConfig;
	}

	@Deprecated
	public StallConfiguration getStallConfig()
	{
		return stallConfig;
	}

	public EUMConfiguration getEumConfiguration() {
		return eumConfiguration;
	}

	public void setEumConfiguration(EUMConfiguration eumConfiguration) {
		this.eumConfiguration = eumConfiguration;
	}

	public CallGraphConfiguration getPhpCallGraphConfiguration()
	{
		return phpCallGraphConfiguration;
	}

	public void setPhpCallGraphConfiguration(CallGraphConfiguration phpCallGraphConfiguration)
	{
		this.phpCallGraphConfiguration = phpCallGraphConfiguration;
	}

	public PhpErrorConfiguration getPhpErrorConfiguration() {
		return phpErrorConfiguration;
	}

	public void setPhpErrorConfiguration(PhpErrorConfiguration phpErrorConfiguration) {
		this.phpErrorConfiguration = phpErrorConfiguration;
	}

	public CallGraphConfiguration getNodeJsCallGraphConfiguration() {
		return nodeJsCallGraphConfiguration;
	}

	public void setNodeJsCallGraphConfiguration(CallGraphConfiguration nodeJsCallGraphConfiguration) {
		this.nodeJsCallGraphConfiguration = nodeJsCallGraphConfiguration;
	}

	
	public NodeJsErrorConfiguration getNodeJsErrorConfiguration() {
		return nodeJsErrorConfiguration;
	}

	public void setNodeJsErrorConfiguration(NodeJsErrorConfiguration nodeJsErrorConfiguration) {
		this.nodeJsErrorConfiguration = nodeJsErrorConfiguration;
	}

	/**
	 * Builds a new instance on each call, so callers may change the result without touching other
	 * defaults; every field except the stall configuration and the properties array is set.
	 */
	public static ApplicationConfiguration getDefaultValue()
	{
		ApplicationConfiguration applicationConfig = new ApplicationConfiguration();
		applicationConfig.setDefaultBusinessTransactionSLA(ABusinessTransactionObject.getDefaultSLA());
		// Each language gets its own factory result rather than one shared object, so editing one
		// language's call graph leaves the others unchanged.
		applicationConfig.setCallGraphConfiguration(CallGraphConfiguration.getJavaAgentDefaultValue());
		applicationConfig.setDotNetCallGraphConfiguration(CallGraphConfiguration.getDotNetAgentDefaultValue());
		applicationConfig.setPhpCallGraphConfiguration(CallGraphConfiguration.getPhpAgentDefaultValue());
		applicationConfig.setNodeJsCallGraphConfiguration(CallGraphConfiguration.getNodeJSAgentDefaultValue());
		applicationConfig.setSnapshotEvaluationIntervalInMinutes(1);
		applicationConfig.setSnapshotQuietTimePostSLAFailureInMinutes(30);
		applicationConfig.setInstrumentationLevel(InstrumentationLevel.PRODUCTION);
		// Stamped with the current time when the default is built, so two defaults built at
		// different moments differ in this field.
		applicationConfig.setLastModificationTimestamp(TimeUtil.getCurrentTimeMillis());
		applicationConfig.setPhpErrorConfiguration(PhpErrorConfiguration.getDefaultValue());
		applicationConfig.setNodeJsErrorConfiguration(NodeJsErrorConfiguration.getDefaultValue());
		applicationConfig.setErrorConfig(ErrorConfiguration.getDefaultValue());
		// The .NET error settings use a separate factory from the generic ErrorConfiguration
		// default set just above.
		applicationConfig.setDotNetErrorConfig(DotNetErrorConfiguration.getDefaultDotNetValue());
		applicationConfig.setDefaultBackgroundTransactionConfiguration(BusinessTransactionConfiguration.getDefaultBackgroundValue());
		applicationConfig.setDefaultTransactionConfiguration(BusinessTransactionConfiguration.getDefaultValue());
		applicationConfig.setRuleProcessingEnabled(true);
		applicationConfig.setEumConfiguration(EUMConfiguration.getDefaultValue());
		applicationConfig.setAsyncActivitySupported(true);
		return applicationConfig;
	}

    public NameValuePair[] getProperties() {
        return properties;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show through this
     * object.
     */
    public void setProperties(NameValuePair[] properties) {
        this.properties = properties;
    }

    public boolean isAsyncActivitySupported() {
        return asyncActivitySupported;
    }

    public void setAsyncActivitySupported(boolean asyncActivitySupported) {
        this.asyncActivitySupported = asyncActivitySupported;
    }
}
