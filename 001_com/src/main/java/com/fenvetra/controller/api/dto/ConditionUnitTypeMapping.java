/*
 * Builds a lookup table from ConditionUnitType ordinals to small ints: ABSOLUTE maps to 1,
 * BASELINE_STANDARD_DEVIATION to 2, BASELINE_PERCENTAGE to 3 and BASELINE_PERCENTILE to 4, and any
 * other constant keeps 0.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.ConditionUnitType;

class ConditionUnitTypeMapping {
    static final int[] ordinals;

    static {
        // Sizing by values().length makes every ordinal a valid index.
        ordinals = new int[ConditionUnitType.values().length];
        // Each store has its own catch, so a constant absent from the enum at run time leaves only
        // its slot at 0 and class initialization still completes.
        try {
            ConditionUnitTypeMapping.ordinals[ConditionUnitType.ABSOLUTE.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ConditionUnitTypeMapping.ordinals[ConditionUnitType.BASELINE_STANDARD_DEVIATION.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ConditionUnitTypeMapping.ordinals[ConditionUnitType.BASELINE_PERCENTAGE.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ConditionUnitTypeMapping.ordinals[ConditionUnitType.BASELINE_PERCENTILE.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
