/*
 * Carries a set of configuration timestamps: one application-level value, two maps keyed by tier
 * name that hold a Long timestamp per tier, and two further single timestamps for data gatherer
 * and info point gatherer configuration. Each field is read and written only through a plain
 * getter and setter, with no validation and no defaults other than Java's 0 for the long fields
 * and null for the maps.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.util.Map;

@ExportedType
public class AgentAppWideConfigurationRequestTimestamps implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    /**
     * Holds the Application Level configuration Time stamp. For all tiers 
     */
    @FieldOrder(2)
    private long applicationConfigurationTimestamp;
    
    /**
     * Holds Tier Vs BT Discovery configuration Time stamp.
     */
    @FieldOrder(3)
    private Map<String/*tier*/,Long/*config time stamp*/> tierVsTransactionConfigTimestamp;
    
    
    /**
     * Holds Tier Vs Custom Exit point configuration Time stamp.
     */
    @FieldOrder(4)
    private Map<String/*tier*/,Long/* custom exit cofig time stamp*/> tierVsCustomExitPointDefinitionTimestamp;
    
    /**
     * A single value rather than a per-tier map, and 0 until a setter is called.
     */
    @FieldOrder(5)
    private long dataGathererConfigTimestamp;

    /**
     * Like the data gatherer timestamp, this is one long for all tiers and is 0 on a new instance.
     */
    @FieldOrder(6)
    private long infoPointGathererConfigTimestamp;

    //******************* getter setter methods *****************
    public long getApplicationConfigurationTimestamp() {
        return applicationConfigurationTimestamp;
    }

    public void setApplicationConfigurationTimestamp(long applicationConfigurationTimestamp) {
        this.applicationConfigurationTimestamp = applicationConfigurationTimestamp;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes this object's state.
     */
    public Map<String, Long> getTierVsTransactionConfigTimestamp() {
        return tierVsTransactionConfigTimestamp;
    }

    /**
     * Keeps the caller's map by reference without copying, so later edits the caller makes to it
     * show through here; null is accepted and is also what a new instance holds.
     */
    public void setTierVsTransactionConfigTimestamp(
            Map<String, Long> tierVsTransactionConfigTimestamp) {
        this.tierVsTransactionConfigTimestamp = tierVsTransactionConfigTimestamp;
    }

	/**
	 * A tier with no entry gives null from Map.get, and unboxing that into a long throws
	 * NullPointerException, so callers must check for a missing tier.
	 */
	public Map<String, Long> getTierVsCustomExitPointDefinitionTimestamp() {
		return tierVsCustomExitPointDefinitionTimestamp;
	}

	public void setTierVsCustomExitPointDefinitionTimestamp(
			Map<String, Long> tierVsCustomExitPointDefinitionTimestamp) {
		this.tierVsCustomExitPointDefinitionTimestamp = tierVsCustomExitPointDefinitionTimestamp;
	}

    public long getDataGathererConfigTimestamp() {
        return dataGathererConfigTimestamp;
    }

    public void setDataGathererConfigTimestamp(long dataGathererConfigTimestamp) {
        this.dataGathererConfigTimestamp = dataGathererConfigTimestamp;
    }

    public long getInfoPointGathererConfigTimestamp() {
        return infoPointGathererConfigTimestamp;
    }

    public void setInfoPointGathererConfigTimestamp(long infoPointGathererConfigTimestamp) {
        this.infoPointGathererConfigTimestamp = infoPointGathererConfigTimestamp;
    }
}
