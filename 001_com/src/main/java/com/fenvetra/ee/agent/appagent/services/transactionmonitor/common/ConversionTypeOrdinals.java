/*
 * Builds a lookup table from each ConversionType constant's ordinal to a small positive case
 * number, so a switch can branch on a fixed index instead of on the ordinal itself.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Maps BTStringConverter.ConversionType constants to switch case indices.
 */
class ConversionTypeOrdinals {
    /**
     * Sized by the current number of constants; any constant not assigned below keeps the default
     * index 0.
     */
    static final int[] caseIndex = new int[BTStringConverter.ConversionType.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time only leaves its slot
        // at 0 instead of failing class initialization.
        try {
            caseIndex[BTStringConverter.ConversionType.NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[BTStringConverter.ConversionType.ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[BTStringConverter.ConversionType.TYPE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[BTStringConverter.ConversionType.COMPONENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[BTStringConverter.ConversionType.MATCH_CRITERIA_TYPE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[BTStringConverter.ConversionType.MATCH_CRITERIA_VALUE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }

    ConversionTypeOrdinals() {
    }
}
