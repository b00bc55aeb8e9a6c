/*
 * Groups configuration for a whole application. It holds a timestamp and an error configuration,
 * and per-tier maps of transaction monitoring service names, business transaction exclude
 * settings, custom exit point definitions and business transaction configs. It also holds data
 * gatherer and info point gatherer configurations. Each accessor reads or writes one field
 * directly, with no copying, merging or validation, so maps and objects are shared with the
 * caller.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DotNetErrorConfiguration;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.events.ProtocolBufferDataGathererConfigs;

import java.util.Map;

/**
 *  This object holds configuration values or can be used to contain configuration values to be sent 
 *  for entire Application.
 *  
 *  Supported Fields:
 *  1) Error Configuration
 *  2) ApplicationTimestamp   
 *  3) Transaction monitoring service Name
 *  4) BTExcludeConfiguration
 */

@ExportedType
public class AppWideConfiguration implements SingularitySerializable {
	@DtoAnnotation
	private static final long serialVersionUID = 1L;

	// Timestamp of the application configuration
	@FieldOrder(2)
	private long applicationConfigurationTimestamp;

	// Error configuration of the application
	@FieldOrder(3)
	private DotNetErrorConfiguration errorConfiguration;


	/**
	 * The key of this map is tier name and corresponding value is the transaction monitoring
	 * service name for that  tier.
	 */
	@FieldOrder(4)
	private Map<String, String> tierVsTransactionMonitoringService;

    /**
     * Data gatherer configurations in protocol buffer form.
     */
    @FieldOrder(7)
    private ProtocolBufferDataGathererConfigs dataGathererConfigurations;

    /**
     * Data gatherer configuration returned by getDataGathererConfigurations().
     */
    @DtoAnnotation
    private DataGathererConfigs internalDataGathererConfigs;

    /**
     * Numbered 8 and declared before the fields numbered 5 and 6, so source order does not follow
     * FieldOrder; the numbers used in this class run from 2 to 8.
     */
    @FieldOrder(8)
    private InfoPointGathererConfigs infoPointGathererConfigurations;

	/*
	 * Holds the BT Exclude configurations for each tiers.
	 */
	@FieldOrder(5)
	private Map<String, BusinessTransaction> tierVsBTExcludeConfiguration;


	/**
	 * The map values use the type name CustomExitPointDefinitons exactly as spelled.
	 */
	@FieldOrder(6)
	private Map<String, CustomExitPointDefinitons> tierVsCustomExitPointDefinitions;

	/**
	 * Carries DtoAnnotation instead of FieldOrder, unlike the other tier-keyed maps here.
	 */
	@DtoAnnotation
	private Map<String, BusinessTransactionConfig> tierVsTransactionConfigs;


	/**
	 * 0 until set, since no constructor assigns it.
	 */
	public long getApplicationConfigurationTimestamp() {
		return applicationConfigurationTimestamp;
	}

	public void setApplicationConfigurationTimestamp(
			long applicationConfigurationTimestamp) {
		this.applicationConfigurationTimestamp = applicationConfigurationTimestamp;
	}

	public DotNetErrorConfiguration getErrorConfiguration() {
		return errorConfiguration;
	}

	public void setErrorConfiguration(DotNetErrorConfiguration errorConfiguration) {
		this.errorConfiguration = errorConfiguration;
	}

	/**
	 * A tier with no entry yields null from Map.get, so callers must handle a missing tier.
	 */
	public Map<String, String> getTierVsTransactionMonitoringService() {
		return tierVsTransactionMonitoringService;
	}

	public void setTierVsTransactionMonitoringService(
			Map<String, String> tierVsTransactionMonitoringService) {
		this.tierVsTransactionMonitoringService = tierVsTransactionMonitoringService;
	}

	/**
	 * Returns the stored map itself; changes made through it change this object.
	 */
	public Map<String, BusinessTransaction> getTierVsBTExcludeConfiguration() {
		return this.tierVsBTExcludeConfiguration;
	}

	public void setTierVsBTExcludeConfiguration(
			Map<String, BusinessTransaction> tierVsBTExcludeConfiguration) {
		this.tierVsBTExcludeConfiguration = tierVsBTExcludeConfiguration;
	}

	public Map<String, CustomExitPointDefinitons> getTierVsCustomExitPointDefinitions() {
		return tierVsCustomExitPointDefinitions;
	}

	/**
	 * Stores the reference as given, so null clears the field and a shared map stays shared.
	 */
	public void setTierVsCustomExitPointDefinitions(
			Map<String, CustomExitPointDefinitons> tierVsCustomExitPointDefinitions) {
		this.tierVsCustomExitPointDefinitions = tierVsCustomExitPointDefinitions;
	}

	public Map<String, BusinessTransactionConfig> getTierVsTransactionConfigs() {
		return tierVsTransactionConfigs;
	}

	public void setTierVsTransactionConfigs(
			Map<String, BusinessTransactionConfig> tierVsTransactionConfigs) {
		this.tierVsTransactionConfigs = tierVsTransactionConfigs;
	}

	/**
	 * Reads internalDataGathererConfigs, the field the matching setter writes.
	 */
	public DataGathererConfigs getDataGathererConfigurations() {
		return internalDataGathererConfigs;
	}

	/**
	 * Writes internalDataGathererConfigs, so a value set here is exactly what
	 * getDataGathererConfigurations returns.
	 */
	public void setDataGathererConfigurations(
			DataGathererConfigs gathererConfigs) {
		this.internalDataGathererConfigs = gathererConfigs;
	}

    /**
     * Null on a new instance until the setter is called.
     */
    public InfoPointGathererConfigs getInfoPointGathererConfigurations() {
        return infoPointGathererConfigurations;
    }

    public void setInfoPointGathererConfigurations(InfoPointGathererConfigs infoPointGathererConfigurations) {
        this.infoPointGathererConfigurations = infoPointGathererConfigurations;
    }

}
