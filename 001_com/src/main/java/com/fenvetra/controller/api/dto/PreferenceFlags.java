/*
 * Holds twenty-one primitive boolean settings on top of AUserPreferenceValue. Fifteen start true
 * (the six named ...Enabled fields and flagH through flagP) and six start false (flagQ through
 * flagV). Field initializers run before the constructor body, so these defaults are in place by
 * the time it runs. Each construction also reads, and may raise, the static
 * MetricDataSet.instanceCount, so creating this object changes state shared with every other
 * instance.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.preferences.AUserPreferenceValue;

public class PreferenceFlags extends AUserPreferenceValue {
    /**
     * A new instance returns this true default without any setter call, and changing the
     * initializer changes every new instance.
     */
    private boolean cacheEnabled = true;
    private boolean loggingEnabled = true;
    private boolean tracingEnabled = true;
    private boolean metricsEnabled = true;
    private boolean alertsEnabled = true;
    private boolean sortEnabled = true;
    private boolean flagH = true;
    private boolean flagI = true;
    private boolean flagJ = true;
    private boolean flagK = true;
    private boolean flagL = true;
    private boolean flagM = true;
    private boolean flagN = true;
    private boolean flagO = true;
    private boolean flagP = true;
    /**
     * From flagQ on, the default is false, the same value a primitive boolean gets without an
     * initializer.
     */
    private boolean flagQ = false;
    private boolean flagR = false;
    private boolean flagS = false;
    private boolean flagT = false;
    private boolean flagU = false;
    private boolean flagV = false;

    public PreferenceFlags() {
        // Reads the counter before testing the engine flag, and the value written back is this
        // read plus one: 4 becomes 5 when bciEnabled is true, and a false flag leaves it at 4. At
        // Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE.
        int count = MetricDataSet.instanceCount;
        // the shared counter only grows while the engine flag is set
        if (com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.bciEnabled) {
            int incremented = count + 1;
            MetricDataSet.instanceCount = incremented;
        }

    }

    /**
     * The one-line accessors for the ...Enabled flags read and write only their own field and
     * never touch the counter.
     */
    public boolean isCacheEnabled() { return cacheEnabled; }

    public void setCacheEnabled(boolean cacheEnabled) { this.cacheEnabled = cacheEnabled; }

    public boolean isLoggingEnabled() { return loggingEnabled; }

    public void setLoggingEnabled(boolean loggingEnabled) { this.loggingEnabled = loggingEnabled; }

    public boolean isTracingEnabled() { return tracingEnabled; }

    public void setTracingEnabled(boolean tracingEnabled) { this.tracingEnabled = tracingEnabled; }

    public boolean isMetricsEnabled() { return metricsEnabled; }

    public void setMetricsEnabled(boolean metricsEnabled) { this.metricsEnabled = metricsEnabled; }

    public boolean isAlertsEnabled() { return alertsEnabled; }

    public void setAlertsEnabled(boolean alertsEnabled) { this.alertsEnabled = alertsEnabled; }

    public boolean isSortEnabled() {
        return sortEnabled;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    /**
     * The accessors are not in field order: flagK through flagS come first, then flagH, flagI and
     * flagJ, then flagT through flagV.
     */
    public boolean isFlagK() {
        return flagK;
    }

    public void setFlagK(boolean flagK) {
        this.flagK = flagK;
    }

    public boolean isFlagL() {
        return flagL;
    }

    public void setFlagL(boolean flagL) {
        this.flagL = flagL;
    }

    public boolean isFlagM() {
        return flagM;
    }

    public void setFlagM(boolean flagM) {
        this.flagM = flagM;
    }

    public boolean isFlagN() {
        return flagN;
    }

    public void setFlagN(boolean flagN) {
        this.flagN = flagN;
    }

    public boolean isFlagO() {
        return flagO;
    }

    public void setFlagO(boolean flagO) {
        this.flagO = flagO;
    }

    public boolean isFlagP() {
        return flagP;
    }

    public void setFlagP(boolean flagP) {
        this.flagP = flagP;
    }

    public boolean isFlagQ() {
        return flagQ;
    }

    public void setFlagQ(boolean flagQ) {
        this.flagQ = flagQ;
    }

    public boolean isFlagR() {
        return flagR;
    }

    public void setFlagR(boolean flagR) {
        this.flagR = flagR;
    }

    public boolean isFlagS() {
        return flagS;
    }

    public void setFlagS(boolean flagS) {
        this.flagS = flagS;
    }

    public boolean isFlagH() {
        return flagH;
    }

    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    public boolean isFlagI() {
        return flagI;
    }

    public void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }

    public boolean isFlagJ() {
        return flagJ;
    }

    public void setFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
    }

    public boolean isFlagT() {
        return flagT;
    }

    public void setFlagT(boolean flagT) {
        this.flagT = flagT;
    }

    public boolean isFlagU() {
        return flagU;
    }

    public void setFlagU(boolean flagU) {
        this.flagU = flagU;
    }

    public boolean isFlagV() {
        return flagV;
    }

    public void setFlagV(boolean flagV) {
        this.flagV = flagV;
    }
}
