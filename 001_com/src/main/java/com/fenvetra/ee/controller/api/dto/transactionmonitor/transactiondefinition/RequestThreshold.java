package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

/**
 * This class represents a Request Threshold.  It holds an evaluation type together with
 * static, percentage and standard deviation threshold values.
 */
@ExportedType
public class RequestThreshold implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * The evaluation type of this threshold.
     */
    @FieldOrder(2)
    private ThresholdEvaluationType evaluationType;

    /**
     * The percentage threshold value.
     */
    @FieldOrder(3)
    private int percentageThreshold;

    /**
     * The amount of minutes used to evaluate percentage thresholds.
     */
    @FieldOrder(4)
    private int percentageThresholdEvaluationMinutes;

    /**
     * The static threshold in milliseconds.
     */
    @FieldOrder(5)
    private int staticThresholdInMillis;

    /**
     * The standard deviation in N times threshold.
     */
    @FieldOrder(6)
    private float standardDeviationThreshold;

    /**
     * Construct the default request threshold.
     */
    public RequestThreshold() {

    }

    /**
     * Construct the request threshold
     * @param evaluationType the evaluation type.
     * @param percentageThreshold the percentage threshold.
     * @param percentageThresholdEvaluationMinutes the percentage minutes to evaluate.
     */
    public RequestThreshold(ThresholdEvaluationType evaluationType, int percentageThreshold, int percentageThresholdEvaluationMinutes) {
        this.evaluationType = evaluationType;
        this.percentageThreshold = percentageThreshold;
        this.percentageThresholdEvaluationMinutes = percentageThresholdEvaluationMinutes;
    }

    /**
     * Get the percentage threshold evaluation minutes
     * @return the percentage threshold evaluation minutes
     */
    public int getPercentageThresholdEvaluationMinutes() {
        return this.percentageThresholdEvaluationMinutes;
    }


    /**
     * Sets the percentage threshold evaluation minutes
     * @param percentageThresholdEvaluationMinutes the minutes
     */
    public void setPercentageThresholdEvaluationMinutes(int percentageThresholdEvaluationMinutes) {
        this.percentageThresholdEvaluationMinutes = percentageThresholdEvaluationMinutes;
    }

    /**
     * Get the static threshold in milliseconds
     * @return the static threshold in milliseconds
     */
    public int getStaticThresholdInMillis() {
        return staticThresholdInMillis;
    }

    /**
     * Sets the static threshold in milliseconds
     * @param staticThresholdInMillis the static threshold in milliseconds
     */
    public void setStaticThresholdInMillis(int staticThresholdInMillis) {
        this.staticThresholdInMillis = staticThresholdInMillis;
    }

    /**
     * Get the threshold evaluation type.
     * @return the threshold evaluation type.
     */
    public ThresholdEvaluationType getEvaluationType() {
        return evaluationType;
    }

    /**
     * Sets the evaluation type
     * @param evaluationType the evaluation type
     */
    public void setEvaluationType(ThresholdEvaluationType evaluationType) {
        this.evaluationType = evaluationType;
    }

    /**
     * Gets the standard deviation threshold
     * @return the standard deviation threshold.
     */
    public float getStandardDeviationThreshold() {
        return standardDeviationThreshold;
    }

    /**
     * Sets the standard deviation threshold
     * @param standardDeviationThreshold the standard deviation threshold.
     */
    public void setStandardDeviationThreshold(float standardDeviationThreshold) {
        this.standardDeviationThreshold = standardDeviationThreshold;
    }

    /**
     * Gets the percentage threshold evaluation value.
     * @return the percentage threshold
     */
    public int getPercentageThreshold() {
        return percentageThreshold;
    }

    /**
     * Sets the percentage threshold
     * @param percentageThreshold the percentage threshold for the percentage threshold.
     */
    public void setPercentageThreshold(int percentageThreshold) {
        this.percentageThreshold = percentageThreshold;
    }
}
