/*
 * Maps each ThresholdEvaluationType constant's ordinal to a fixed small number: STATIC to 1,
 * STANDARD_DEVIATION to 2, PERCENTAGE_DEVIATION to 3, and any other constant to the array default
 * of 0. Each assignment has its own try, so if a constant is missing from the enum at run time,
 * only that entry is skipped and the others are still set.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ThresholdEvaluationType;

class ThresholdEvaluationTypeMapping {
    static final int[] ordinalMapping;

    static {
        // Sized from the enum at run time, so indexing by any current constant's ordinal stays in
        // range.
        ordinalMapping = new int[ThresholdEvaluationType.values().length];
        try {
            ThresholdEvaluationTypeMapping.ordinalMapping[ThresholdEvaluationType.STATIC.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError3) {
        }
        try {
            ThresholdEvaluationTypeMapping.ordinalMapping[ThresholdEvaluationType.STANDARD_DEVIATION.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {
        }
        try {
            ThresholdEvaluationTypeMapping.ordinalMapping[ThresholdEvaluationType.PERCENTAGE_DEVIATION.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
