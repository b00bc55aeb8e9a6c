/*
 * Three ways of evaluating a threshold: static, standard deviation, percentage deviation.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum ThresholdEvaluationType
{
    STATIC,
    STANDARD_DEVIATION,
    PERCENTAGE_DEVIATION;
}
