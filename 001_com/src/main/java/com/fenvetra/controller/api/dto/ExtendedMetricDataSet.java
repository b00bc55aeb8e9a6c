package com.fenvetra.controller.api.dto;

/**
 * @name ExtendedMetricDataSet
 */
public class ExtendedMetricDataSet extends MetricDataSet {
    DefaultEventRecord extraMetric;

    /**
     * @return the extraMetric
     */
    public DefaultEventRecord getExtraMetric() {
        return extraMetric;
    }

    /**
     * @param extraMetric the extraMetric to set
     */
    public void setExtraMetric(DefaultEventRecord extraMetric) {
        this.extraMetric = extraMetric;
    }

}
