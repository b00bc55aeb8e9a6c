/*
 * Holds a named metric made of a method-invocation data gatherer config, a metric id and a time
 * rollup type, and deep-copies itself for the copy routines of InfoPointGathererConfig and
 * InstrumentationPoint.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

@ExportedType
public class InfoPointMetricDefinition extends AConfigObject implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private MethodInvocationDataGathererConfig methodDataGathererConfig;

    /**
     * This is a primitive long, so a definition whose id was never set reads as 0.
     */
    @FieldOrder(3)
    private long metricId;

	@FieldOrder(4)
    private MetricTimeRollupType metricTimeRollupType;

    /**
     * Only the gatherer config gets its own copy; the name, metric id and rollup type are passed
     * to the copy's setters as they are.
     */
    public InfoPointMetricDefinition deepCopy() {
        InfoPointMetricDefinition cpy = new InfoPointMetricDefinition();
        cpy.setName(getName());
        
        MethodInvocationDataGathererConfig mdgc = getMethodDataGathererConfig();
        // A null gatherer config is skipped, so the copy's config stays null.
        if(mdgc != null) {
            cpy.setMethodDataGathererConfig(mdgc.deepCopy());
        }

        cpy.setMetricId(getMetricId());
        cpy.setMetricTimeRollupType(getMetricTimeRollupType());
        
        return cpy;
    }

    public MethodInvocationDataGathererConfig getMethodDataGathererConfig() {
		return methodDataGathererConfig;
	}

	public void setMethodDataGathererConfig(MethodInvocationDataGathererConfig methodDataGathererConfig) {
		this.methodDataGathererConfig = methodDataGathererConfig;
	}

	public long getMetricId() {
		return metricId;
	}

	public void setMetricId(long metricId) {
		this.metricId = metricId;
	}

	public MetricTimeRollupType getMetricTimeRollupType() {
		return metricTimeRollupType;
	}
	
	public void setMetricTimeRollupType(MetricTimeRollupType metricTimeRollupType) {
		this.metricTimeRollupType = metricTimeRollupType;
	}

}
