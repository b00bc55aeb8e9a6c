/*
 * Maps each ActivityTraceTargetType constant's ordinal to a case number from 1 to 5, leaving 0 for
 * constants that are not listed, so code can switch on those ints. Each assignment sits in its own
 * try block that catches NoSuchFieldError, so a constant missing from the enum at runtime leaves
 * its slot at 0 instead of failing class initialization.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.controller.api.dto.ActivityTraceTargetType;

class ActivityTraceTargetSwitchMap {
    /**
     * Sized from the enum's constant count when the class loads, so every ordinal is a valid
     * index.
     */
    static final int[] activityTraceTargetIndex = new int[ActivityTraceTargetType.values().length];

    static {
        try {
            activityTraceTargetIndex[ActivityTraceTargetType.COLLECTION_ADD_ACCESSOR.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
            // ignore
        }

        try {
            activityTraceTargetIndex[ActivityTraceTargetType.MAP_PUT_ACCESSOR.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
            // ignore
        }

        try {
            activityTraceTargetIndex[ActivityTraceTargetType.CONSTRUCTOR_ACCESSOR.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
            // ignore
        }

        try {
            activityTraceTargetIndex[ActivityTraceTargetType.CACHE_ACCESSOR.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {
            // ignore
        }

        try {
            activityTraceTargetIndex[ActivityTraceTargetType.TRACE_CUSTOM_CLASS_NAME_METHOD.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {
            // ignore
        }
    }
}
