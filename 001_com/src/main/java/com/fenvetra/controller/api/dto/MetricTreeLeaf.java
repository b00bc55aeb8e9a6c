/*
 * Named tree leaf holding one MetricKey, with a copy method and definition forwarding.
 */
package com.fenvetra.controller.api.dto;

public class MetricTreeLeaf extends AbstractNamedDto
{
    private MetricKey metricKey;

    public MetricKey getMetricKey()
    {
        return metricKey;
    }

    public void setMetricKey(MetricKey metricKey)
    {
        this.metricKey = metricKey;
    }

    public void applyDefinition(EntityDefinition definition)
    {
        // Leaves without a key are skipped, so calling this before setMetricKey has no effect.
        if (metricKey != null)
        {
            metricKey.applyDefinition(definition);
        }
    }

    @Override
    public AbstractNamedDto copy()
    {
        MetricTreeLeaf copy = new MetricTreeLeaf();
        copyTo(copy);
        // The copy shares this MetricKey object, so applyDefinition on the copy also rebinds the
        // original's key.
        copy.setMetricKey(metricKey);
        return copy;
    }
}
