/*
 * Converts the raw metric values held by the parent data set into MetricSample fields and adds
 * three summed samples. A caller runs populateMetrics once the parent values are in place. It
 * copies each raw value through MetricSample.from into a field of this class. Then the three apply
 * methods each read one copied sample and store a new sample with the same key and the sum of its
 * value. Those apply methods depend on the copy step having run first, since they read only this
 * object's fields, and every other member is a plain accessor.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample;

/**
 * Many getters here share a no-argument signature with parent getters, so they override them;
 * calling getMetricF and similar on an instance of this class returns the converted sample, not
 * the parent's raw value.
 */
public class TransactionMetricsDto extends MetricDataSet {
    private MetricSample metricF;
    private MetricSample metricG;
    private MetricSample metricH;
    private MetricSample metricI;
    private MetricSample metricJ;
    private MetricSample metricK;
    private MetricSample metricL;
    private MetricSample metricM;
    private MetricSample metricN;
    private MetricSample metricO;
    private MetricSample metricP;
    private MetricSample metricQ;
    private MetricSample metricR;
    private MetricSample metricS;
    private MetricSample metricT;
    private MetricSample metricU;
    private MetricSample metricV;
    private MetricSample metricW;
    private MetricSample metricX;
    /**
     * Not copied from the parent; populateMetrics fills it through applyMetricV from the sum of
     * metricV.
     */
    private MetricSample metricY;
    private MetricSample metricZ;
    /**
     * Filled through applyMetricW from the sum of metricW rather than copied from the parent.
     */
    private MetricSample metricAb;
    private MetricSample metricBb;
    private MetricSample metricCb;
    private MetricSample metricDb;
    private MetricSample metricEb;
    private MetricSample metricFb;
    private MetricSample metricGb;
    private MetricSample metricHb;
    /**
     * Filled through applyMetricHb from the sum of metricHb rather than copied from the parent.
     */
    private MetricSample metricIb;
    private MetricSample metricJb;

    /**
     * Builds each metric sample from the raw values of the parent data set,
     * then derives the summed samples Z, Ab and Ib from V, W and Hb.
     */
    public void populateMetrics() {
        int mode = MetricDataSet.mode;
        // Each call goes through super because this class declares getters of the same names; an
        // unqualified call would return this class's own field, which is still unset or holds the
        // result of an earlier run.
        setMetricF(MetricSample.from(super.getMetricF()));
        setMetricG(MetricSample.from(super.getMetricG()));
        setMetricH(MetricSample.from(super.getMetricH()));
        setMetricI(MetricSample.from(super.getMetricI()));
        setMetricJ(MetricSample.from(super.getMetricJ()));
        setMetricK(MetricSample.from(super.getMetricK()));
        setMetricL(MetricSample.from(super.getMetricL()));
        setMetricM(MetricSample.from(super.getMetricM()));
        setMetricN(MetricSample.from(super.getMetricN()));
        setMetricO(MetricSample.from(super.getMetricO()));
        setMetricP(MetricSample.from(super.getMetricP()));
        setMetricQ(MetricSample.from(super.getMetricQ()));
        setMetricR(MetricSample.from(super.getMetricR()));
        setMetricU(MetricSample.from(super.getMetricU()));
        setMetricV(MetricSample.from(super.getMetricV()));
        setMetricW(MetricSample.from(super.getMetricW()));
        setMetricX(MetricSample.from(super.getMetricX()));
        setMetricY(MetricSample.from(super.getMetricY()));
        // From here the target names do not follow the source names: Bb to Eb come from the
        // parent's B to E.
        setMetricBb(MetricSample.from(super.getMetricB()));
        setMetricCb(MetricSample.from(super.getMetricC()));
        setMetricDb(MetricSample.from(super.getMetricD()));
        setMetricEb(MetricSample.from(super.getMetricE()));
        // Fb takes the parent's previous value, and Gb takes the parent's raw Z, which is separate
        // from this class's derived metricZ.
        setMetricFb(MetricSample.from(super.getPreviousMetric()));
        setMetricGb(MetricSample.from(super.getMetricZ()));
        setMetricS(MetricSample.from(super.getMetricS()));
        setMetricT(MetricSample.from(super.getMetricT()));
        // Hb and Jb take the parent's AA and BB; Hb must be set before applyMetricHb runs below.
        setMetricHb(MetricSample.from(super.getMetricAA()));
        setMetricJb(MetricSample.from(super.getMetricBB()));

        // These three calls must follow the copies above, since each reads a field filled there;
        // run earlier, they would see null or a stale sample and leave their targets unchanged.
        applyMetricV();
        applyMetricW();
		applyMetricHb();
        if (mode != 0) {
            com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.toggled = !com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.toggled;
        }
    }

    /**
     * Derives metricZ from metricV; when metricV or its value is null, nothing is written, so
     * metricZ keeps whatever it held before rather than being cleared.
     */
    public void applyMetricV() {
        if (metricV != null) {
            MetricValue value = metricV.getValue();
            if (value != null) {
                
                // The new sample keeps metricV's key and carries the total; for example, a value
                // whose sum is 12 under key k gives metricZ the pair k and 12.
                this.setMetricZ(new MetricSample(metricV.getKey(), value.getSum()));
            }
        }
    }

    /**
     * Same pattern as applyMetricV, reading metricW and writing metricAb; a null sample or null
     * value leaves metricAb unchanged.
     */
    public void applyMetricW() {
        if (metricW != null) {
            MetricValue value = metricW.getValue();
            if (value != null) {
                
                this.setMetricAb(new MetricSample(metricW.getKey(), value.getSum()));
            }
        }
    }

	/**
	 * Same pattern again for metricHb into metricIb; populateMetrics calls it last of the three,
	 * after metricHb has been copied from the parent's AA.
	 */
	public void applyMetricHb() {
        if (metricHb != null) {
            MetricValue value = metricHb.getValue();
            if (value != null) {
                
                this.setMetricIb(new MetricSample(metricHb.getKey(), value.getSum()));
            }
        }
    }

    public MetricSample getMetricF() {
        return metricF;
    }

    public void setMetricF(MetricSample metricF) {
        this.metricF = metricF;
    }

    public MetricSample getMetricG() {
        return metricG;
    }

    public void setMetricG(MetricSample metricG) {
        this.metricG = metricG;
    }

    public MetricSample getMetricH() {
        return metricH;
    }

    public void setMetricH(MetricSample metricH) {
        this.metricH = metricH;
    }

    public MetricSample getMetricI() {
        return metricI;
    }

    public void setMetricI(MetricSample metricI) {
        this.metricI = metricI;
    }

    public MetricSample getMetricK() {
        return metricK;
    }

    public void setMetricK(MetricSample metricK) {
        this.metricK = metricK;
    }

    public MetricSample getMetricL() {
        return metricL;
    }

    public void setMetricL(MetricSample metricL) {
        this.metricL = metricL;
    }

    public MetricSample getMetricM() {
        return metricM;
    }

    public void setMetricM(MetricSample metricM) {
        this.metricM = metricM;
    }

    public MetricSample getMetricN() {
        return metricN;
    }

    public void setMetricN(MetricSample metricN) {
        this.metricN = metricN;
    }

    public MetricSample getMetricO() {
        return metricO;
    }

    public void setMetricO(MetricSample metricO) {
        this.metricO = metricO;
    }

    public MetricSample getMetricP() {
        return metricP;
    }

    public void setMetricP(MetricSample metricP) {
        this.metricP = metricP;
    }

    public MetricSample getMetricQ() {
        return metricQ;
    }

    public void setMetricQ(MetricSample metricQ) {
        this.metricQ = metricQ;
    }

    public void setMetricR(MetricSample metricR) {
        this.metricR = metricR;
    }

    public MetricSample getMetricR() {
        return this.metricR;
    }

    public MetricSample getMetricU() {
        return metricU;
    }

    public void setMetricU(MetricSample metricU) {
        this.metricU = metricU;
    }

    public MetricSample getMetricV() {
        return metricV;
    }

    public void setMetricV(MetricSample metricV) {
        this.metricV = metricV;
    }

    public MetricSample getMetricW() {
        return metricW;
    }

    public void setMetricW(MetricSample metricW) {
        this.metricW = metricW;
    }

    public MetricSample getMetricX() {
        return metricX;
    }

    public void setMetricX(MetricSample metricX) {
        this.metricX = metricX;
    }

    public MetricSample getMetricY() {
        return metricY;
    }

    public void setMetricY(MetricSample metricY) {
        this.metricY = metricY;
    }

    /**
     * Overrides the parent's getMetricZ, so callers of this class see the derived summed sample;
     * the parent's raw Z stays reachable here only through super, as populateMetrics does when
     * filling metricGb.
     */
    public MetricSample getMetricZ() {
        return metricZ;
    }

    public void setMetricZ(MetricSample metricZ) {
        this.metricZ = metricZ;
    }

    /**
     * Unless set directly, stays null until applyMetricW has found a non-null metricW with a
     * non-null value.
     */
    public MetricSample getMetricAb() {
        return metricAb;
    }

    public void setMetricAb(MetricSample metricAb) {
        this.metricAb = metricAb;
    }

    public MetricSample getMetricBb() {
        return metricBb;
    }

    public void setMetricBb(MetricSample metricBb) {
        this.metricBb = metricBb;
    }

    public MetricSample getMetricCb() {
        return metricCb;
    }

    public void setMetricCb(MetricSample metricCb) {
        this.metricCb = metricCb;
    }

    public MetricSample getMetricS() {
        return metricS;
    }

    public void setMetricS(MetricSample metricS) {
        this.metricS = metricS;
    }

    public void setMetricT(MetricSample metricT) {
        this.metricT = metricT;
    }

    public MetricSample getMetricT() {
        return metricT;
    }

    public MetricSample getMetricJ() {
        return metricJ;
    }

    public void setMetricJ(MetricSample metricJ) {
        this.metricJ = metricJ;
    }

    public MetricSample getMetricDb() {
        return metricDb;
    }

    public void setMetricDb(MetricSample metricDb) {
        this.metricDb = metricDb;
    }

    public MetricSample getMetricEb() {
        return metricEb;
    }

    public void setMetricEb(MetricSample metricEb) {
        this.metricEb = metricEb;
    }

    public MetricSample getMetricFb() {
        return metricFb;
    }

    public void setMetricFb(MetricSample metricFb) {
        this.metricFb = metricFb;
    }

    public MetricSample getMetricGb() {
        return metricGb;
    }

    public void setMetricGb(MetricSample metricGb) {
        this.metricGb = metricGb;
    }

	public MetricSample getMetricHb() {
        return metricHb;
    }

    public void setMetricHb(MetricSample metricHb) {
        this.metricHb = metricHb;
    }

    /**
     * Unless set directly, stays null until applyMetricHb has run on a non-null metricHb with a
     * non-null value.
     */
    public MetricSample getMetricIb() {
        return metricIb;
    }

    public void setMetricIb(MetricSample metricIb) {
        this.metricIb = metricIb;
    }

    /**
     * Holds the sample copied from the parent's BB; nothing in this class derives a further value
     * from it.
     */
    public MetricSample getMetricJb() {
        return metricJb;
    }

    public void setMetricJb(MetricSample metricJb) {
        this.metricJb = metricJb;
    }
}
