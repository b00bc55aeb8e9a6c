/*
 * Builds a table indexed by TimeRangeSpecifierType ordinal that maps BEFORE_NOW, BEFORE_TIME,
 * AFTER_TIME, BETWEEN_TIMES, ALL and NON_RESTRICTIVE_ALL to 1 through 6 in that order; any other
 * constant keeps 0.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.TimeRangeSpecifierType;

class TimeRangeTypeMapping {
    static final int[] ordinals;

    static {
        // Sizing by values().length makes every ordinal a valid index.
        ordinals = new int[TimeRangeSpecifierType.values().length];
        // Each store has its own catch, so a constant absent from the enum at run time leaves only
        // its slot at 0 and class initialization still completes.
        try {
            TimeRangeTypeMapping.ordinals[TimeRangeSpecifierType.BEFORE_NOW.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            TimeRangeTypeMapping.ordinals[TimeRangeSpecifierType.BEFORE_TIME.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            TimeRangeTypeMapping.ordinals[TimeRangeSpecifierType.AFTER_TIME.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            TimeRangeTypeMapping.ordinals[TimeRangeSpecifierType.BETWEEN_TIMES.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            TimeRangeTypeMapping.ordinals[TimeRangeSpecifierType.ALL.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            TimeRangeTypeMapping.ordinals[TimeRangeSpecifierType.NON_RESTRICTIVE_ALL.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
