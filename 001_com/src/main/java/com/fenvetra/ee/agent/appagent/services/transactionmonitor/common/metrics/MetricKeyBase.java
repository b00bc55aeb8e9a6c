/*
 * Builds metric definitions for one counter type: createMetric takes its name from a CounterEvent
 * built by MetricBuilder and passes it with the counter type to MetricFactory.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.MetricKind;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;

/**
 * Key of a business transaction metric: its counter type, and the metric definitions built from it.
 */
public class MetricKeyBase
{
    private static final String windowLabel = "".intern();
    protected final BTPerformanceCounterType counterType;

    public MetricKeyBase(BTPerformanceCounterType counterType) {
        this.counterType = counterType;
    }

    /**
     * Subclasses can override this to add properties; both builder methods start from it.
     */
    protected MetricAttributes buildAttributes() {
        return new MetricAttributes(MetricKind.DEFAULT);
    }

    public MetricDefinition buildArgs() {
        return createMetric(buildAttributes());
    }

    /**
     * Adds the window as a decimal string, so 60 becomes "60", and returns an array holding
     * exactly one definition.
     */
    public MetricDefinition[] withTimeWindow(long timeWindow) {
        MetricAttributes attributes = buildAttributes();
        attributes.addProperty(windowLabel, String.valueOf(timeWindow));
        return new MetricDefinition[] {createMetric(attributes)};
    }

    private MetricDefinition createMetric(MetricAttributes attributes) {
        return MetricFactory.createBTMetric(MetricBuilder.build(attributes, counterType).getMetricName(), counterType);
    }

    @Override
    public boolean equals(Object o) {
        // Two keys are equal only if they are of the same runtime class and have the same counter
        // type, so subclasses sharing a counter type stay distinct.
        return this == o || (o != null && getClass() == o.getClass() && counterType == ((MetricKeyBase) o).counterType);
    }

    @Override
    public int hashCode() {
        // Uses only the counter type, which keeps equal keys on equal hash codes; a null counter
        // type gives 0.
        return counterType != null ? counterType.hashCode() : 0;
    }
}
