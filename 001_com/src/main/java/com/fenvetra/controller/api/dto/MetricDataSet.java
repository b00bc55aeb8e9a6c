package com.fenvetra.controller.api.dto;

/**
 * @name MetricDataSet
 */
public class MetricDataSet {
    public static int mode;
    private MetricData previousMetric;
    private MetricData metricB;
    private MetricData metricC;
    private MetricData metricD;
    private MetricData metricE;
    private MetricData metricF;
    private MetricData metricG;
    private MetricData metricH;
    private MetricData metricI;
    private MetricData metricJ;
    private MetricData metricK;
    private MetricData metricL;
    private MetricData metricM;
    private MetricData metricN;
    private MetricData metricO;
    private MetricData metricP;
    private MetricData metricQ;
    private MetricData metricR;
    private MetricData metricS;
    private MetricData metricT;
    private MetricData metricU;
    private MetricData metricV;
    private MetricData metricW;
    private MetricData metricX;
    private MetricData metricY;
    private MetricData metricZ;
    private MetricData metricAA;
    private MetricData metricBB;
    private MatchFilter bciState;
    private boolean active;
    public static int instanceCount;

    /**
     * @name isActive
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @name setActive
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @name getPreviousMetric
     */
    public MetricData getPreviousMetric() {
        return previousMetric;
    }

    /**
     * @name setPreviousMetric
     */
    public void setPreviousMetric(MetricData previousTime) {
        this.previousMetric = previousTime;
    }

    /**
     * @name getMetricB
     */
    public MetricData getMetricB() {
        return metricB;
    }

    /**
     * @name setMetricB
     */
    public void setMetricB(MetricData currentTime) {
        this.metricB = currentTime;
    }

    /**
     * @name getMetricC
     */
    public MetricData getMetricC() {
        return metricC;
    }

    /**
     * @name setMetricC
     */
    public void setMetricC(MetricData previousMinMax) {
        this.metricC = previousMinMax;
    }

    /**
     * @name getMetricD
     */
    public MetricData getMetricD() {
        return metricD;
    }

    /**
     * @name setMetricD
     */
    public void setMetricD(MetricData currentMinMax) {
        this.metricD = currentMinMax;
    }

    public MetricData getMetricE() {
        return metricE;
    }

    public void setMetricE(MetricData previousCount) {
        this.metricE = previousCount;
    }

    public MetricData getMetricF() {
        return metricF;
    }

    public void setMetricF(MetricData currentCount) {
        this.metricF = currentCount;
    }

    public MetricData getMetricG() {
        return metricG;
    }

    public void setMetricG(MetricData value) {
        this.metricG = value;
    }

    public MetricData getMetricH() {
        return metricH;
    }

    public void setMetricH(MetricData min) {
        this.metricH = min;
    }

    public MetricData getMetricI() {
        return metricI;
    }

    public void setMetricI(MetricData max) {
        this.metricI = max;
    }

    public MetricData getMetricJ() {
        return metricJ;
    }

    public void setMetricJ(MetricData maxTime) {
        this.metricJ = maxTime;
    }

    public MetricData getMetricK() {
        return metricK;
    }

    public void setMetricK(MetricData lowerThreshold) {
        this.metricK = lowerThreshold;
    }

    public MetricData getMetricL() {
        return metricL;
    }

    public void setMetricL(MetricData upperThreshold) {
        this.metricL = upperThreshold;
    }

    public MetricData getMetricM() {
        return metricM;
    }

    public void setMetricM(MetricData lowerLimit) {
        this.metricM = lowerLimit;
    }

    public MetricData getMetricN() {
        return metricN;
    }

    public void setMetricN(MetricData upperLimit) {
        this.metricN = upperLimit;
    }

    public MetricData getMetricO() {
        return metricO;
    }

    public void setMetricO(MetricData minTime) {
        this.metricO = minTime;
    }

    public MetricData getMetricP() {
        return metricP;
    }

    public void setMetricP(MetricData threshold) {
        this.metricP = threshold;
    }

    public MetricData getMetricQ() {
        return metricQ;
    }

    public void setMetricQ(MetricData weight) {
        this.metricQ = weight;
    }

    public MetricData getMetricR() {
        return metricR;
    }

    public void setMetricR(MetricData priority) {
        this.metricR = priority;
    }

    public MetricData getMetricS() {
        return metricS;
    }

    public void setMetricS(MetricData count) {
        this.metricS = count;
    }

    public MetricData getMetricT() {
        return metricT;
    }

    public void setMetricT(MetricData segmentId) {
        this.metricT = segmentId;
    }

    public MetricData getMetricU() {
        return metricU;
    }

    public void setMetricU(MetricData serverGuid) {
        this.metricU = serverGuid;
    }

    public MetricData getMetricV() {
        return metricV;
    }

    public void setMetricV(MetricData valueOne) {
        this.metricV = valueOne;
    }

    public MetricData getMetricW() {
        return metricW;
    }

    public void setMetricW(MetricData valueTwo) {
        this.metricW = valueTwo;
    }

    public MetricData getMetricX() {
        return metricX;
    }

    public void setMetricX(MetricData valueThree) {
        this.metricX = valueThree;
    }

    public MetricData getMetricY() {
        return metricY;
    }

    public void setMetricY(MetricData valueFour) {
        this.metricY = valueFour;
    }

    public MetricData getMetricZ() {
        return metricZ;
    }

    public void setMetricZ(MetricData valueFive) {
        this.metricZ = valueFive;
    }

    public MatchFilter getBciState() {
        return bciState;
    }

    public void setBciState(MatchFilter bciState) {
        this.bciState = bciState;
    }

    public MetricData getMetricBB() {
        return metricBB;
    }

    public void setMetricBB(MetricData valueSix) {
        this.metricBB = valueSix;
    }

    /**
     * Set the metricAA
     * @param metricAA
     */
    public void setMetricAA(MetricData metricAA) {
        this.metricAA = metricAA;
    }

    /**
     * get the metricAA
     * @return
     */
    public MetricData getMetricAA() {
        return metricAA;
    }
}
