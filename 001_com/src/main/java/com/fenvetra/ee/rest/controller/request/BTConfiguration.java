/*
 * Bundles the settings for one business transaction: an SLA, a snapshot collection policy, data
 * gatherer ids, request thresholds, an EUM flag, and header and footer injection rule ids. Three
 * constructors fill different subsets and leave the rest null, 0 or false. toString shows the
 * thresholds when they are present.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;

/**
 * This is wrapper for BT-config and Snapshot Policy-config
 */


@ExportedType
public class BTConfiguration implements SingularitySerializable
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
		
    @FieldOrder(2)
    private SLA sla;
    
    @FieldOrder(3)
    private SnapshotCollectionPolicy policy;

    @FieldOrder(4)
    private long[] dataGathererIds;

    
    @FieldOrder(5)
    private BTRequestThresholds requestThresholds;
    
    @FieldOrder(6)
    private boolean enabledForEUM;
    
	/**
	 * Marked DtoAnnotation rather than FieldOrder, as is the footer rule id; both stay 0 until
	 * set.
	 */
	@DtoAnnotation
    private long headerInjectionRuleId;

    @DtoAnnotation
    private long footerInjectionRuleId;

	/**
	 * Sets only the SLA, policy and gatherer ids. Thresholds stay null, so toString falls back to
	 * the Object form.
	 */
	public BTConfiguration(SLA sla, SnapshotCollectionPolicy policy, long[] dataGathererIds) {
		super();
		this.sla = sla;
		this.policy = policy;
		this.dataGathererIds = dataGathererIds;
	}

	/**
	 * Leaves every field at its default: null references, 0 ids and false for the EUM flag.
	 */
	public BTConfiguration() {
	}

	/**
	 * Sets only the thresholds, so toString on an instance built this way returns the thresholds'
	 * own text.
	 */
	public BTConfiguration(BTRequestThresholds btRequestThresholds) {
		this.requestThresholds = btRequestThresholds;
	}

	public SLA getSla() {
		return sla;
	}

	public void setSla(SLA sla) {
		this.sla = sla;
	}

	public SnapshotCollectionPolicy getPolicy() {
		return policy;
	}

	public void setPolicy(SnapshotCollectionPolicy policy) {
		this.policy = policy;
	}

	/**
	 * Returns the stored array itself, so changes to its elements change this object.
	 */
	public long[] getDataGathererIds() {
        return dataGathererIds;
    }

    public void setDataGathererIds(long[] dataGathererIds) {
        this.dataGathererIds = dataGathererIds;
    }

	public BTRequestThresholds getRequestThresholds() {
		return requestThresholds;
	}

	public void setRequestThresholds(BTRequestThresholds requestThresholds) {
		this.requestThresholds = requestThresholds;
	}
	
	public boolean isEnabledForEUM() {
		return enabledForEUM;
	}
	
	public void setEnabledForEUM(boolean enabledForEUM) {
		this.enabledForEUM = enabledForEUM;
	}

	public long getHeaderInjectionRuleId() {
		return headerInjectionRuleId;
	}

	public void setHeaderInjectionRuleId(long headerInjectionRuleId) {
		this.headerInjectionRuleId = headerInjectionRuleId;
	}

	public long getFooterInjectionRuleId() {
		return footerInjectionRuleId;
	}

	public void setFooterInjectionRuleId(long footerInjectionRuleId) {
		this.footerInjectionRuleId = footerInjectionRuleId;
	}

	@Override
	public String toString() {
		// With thresholds null, this calls Object.toString, since no superclass other than Object
		// is declared; that prints the class name, an at sign and the hash code in hex.
		return null!=requestThresholds?requestThresholds.toString():super.toString();
	}

	
}
