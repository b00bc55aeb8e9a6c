/*
 * Extends DiagnosticData with five MetricSample checks (primary, secondary, tertiary, start and
 * end) and a timeout in milliseconds. Each is exposed through a plain getter and setter with no
 * validation or derived values.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample;

public class TransactionTimingData
extends DiagnosticData {
    /**
     * Each check is an independent reference that stays null until its setter runs.
     */
    private MetricSample primaryCheck;
    private MetricSample secondaryCheck;
    private MetricSample tertiaryCheck;
    /**
     * Defaults to 0 until set; any long, including a negative one, is accepted as given.
     */
    private long timeoutMillis;
    private MetricSample startCheck;
    private MetricSample endCheck;

    public MetricSample getPrimaryCheck() {
        return this.primaryCheck;
    }

    public void setPrimaryCheck(MetricSample primaryCheck) {
        this.primaryCheck = primaryCheck;
    }

    public MetricSample getSecondaryCheck() {
        return this.secondaryCheck;
    }

    public void setSecondaryCheck(MetricSample secondaryCheck) {
        this.secondaryCheck = secondaryCheck;
    }

    public MetricSample getTertiaryCheck() {
        return this.tertiaryCheck;
    }

    public void setTertiaryCheck(MetricSample tertiaryCheck) {
        this.tertiaryCheck = tertiaryCheck;
    }

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public MetricSample getStartCheck() {
        return this.startCheck;
    }

    public void setStartCheck(MetricSample startCheck) {
        this.startCheck = startCheck;
    }

    public MetricSample getEndCheck() {
        return this.endCheck;
    }

    public void setEndCheck(MetricSample endCheck) {
        this.endCheck = endCheck;
    }
}
