/*
 * Maps each POJOMatchType ordinal to a case number: 1 to 4 for the four listed constants and 0 for
 * the rest, the same table as MatchTypeOrdinalLookup.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

class MatchTypeOrdinalMap {
    static final int[] ordinalMap = new int[POJOMatchType.values().length];

    static {
        try {
            // If a constant is missing at run time, its slot stays 0 and class initialization
            // still succeeds.
            ordinalMap[POJOMatchType.MATCHES_CLASS.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }
        try {
            ordinalMap[POJOMatchType.IMPLEMENTS_INTERFACE.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }
        try {
            ordinalMap[POJOMatchType.INHERITS_FROM_CLASS.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }
        try {
            ordinalMap[POJOMatchType.HAS_CLASS_ANNOTATION.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }
    }
}
