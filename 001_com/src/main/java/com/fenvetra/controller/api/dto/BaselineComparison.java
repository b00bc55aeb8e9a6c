/*
 * Carries one baseline comparison as a diagnostic record. It extends DiagnosticData with baseline,
 * current and comparison samples, baseline and current metric data, a start and end date and an
 * enabled flag. Every field is set and read only through its plain getter and setter, with no
 * checks or derived values.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample;

import java.util.Date;

public class BaselineComparison
extends DiagnosticData {
    /**
     * Both deprecated strings are assigned in the static block rather than by a constant
     * expression, so they are not compile-time constants. Other classes read them when this class
     * initializes instead of inlining them.
     */
    @Deprecated
    public static final String LEGACY_LABEL;
    @Deprecated
    public static final String LEGACY_KEY;
    private MetricSample baselineCheck;
    private MetricData baselineMetric;
    /**
     * No check ties startDate to endDate; either may be null, or the two may be out of order.
     */
    private Date startDate;
    private Date endDate;
    private MetricSample currentCheck;
    private MetricData currentMetric;
    private MetricSample comparisonCheck;
    /**
     * Defaults to false until setEnabled is called.
     */
    private boolean enabled;

    public MetricSample getBaselineCheck() {
        return this.baselineCheck;
    }

    public void setBaselineCheck(MetricSample baselineCheck) {
        this.baselineCheck = baselineCheck;
    }

    public MetricSample getComparisonCheck() {
        return this.comparisonCheck;
    }

    public void setComparisonCheck(MetricSample comparisonCheck) {
        this.comparisonCheck = comparisonCheck;
    }

    public MetricData getBaselineMetric() {
        return this.baselineMetric;
    }

    public void setBaselineMetric(MetricData baselineMetric) {
        this.baselineMetric = baselineMetric;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public MetricSample getCurrentCheck() {
        return this.currentCheck;
    }

    public void setCurrentCheck(MetricSample currentCheck) {
        this.currentCheck = currentCheck;
    }

    public MetricData getCurrentMetric() {
        return this.currentMetric;
    }

    public void setCurrentMetric(MetricData currentMetric) {
        this.currentMetric = currentMetric;
    }

    static {
        LEGACY_LABEL = "".intern();
        LEGACY_KEY = "".intern();
    }
}
