package com.fenvetra.ee;

/**
 * A counter of a metric: the metric path and the counter's name.
 */
public class CounterEvent
{
    private final MetricAttributes attributes;
    private final String counterName;

    public CounterEvent(MetricAttributes attributes, String counterName) {
        this.attributes = attributes;
        this.counterName = counterName;
    }

    public String getMetricName() {
        return attributes.toName() + counterName;
    }

    @Override
    public String toString() {
        return getMetricName();
    }
}
