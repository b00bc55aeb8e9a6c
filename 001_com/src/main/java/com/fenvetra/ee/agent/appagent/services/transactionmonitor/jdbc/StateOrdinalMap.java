/*
 * Gives each SqlParamDenormalizer.State a number from 1 to 5, stored in an array indexed by the
 * constant's ordinal.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

class StateOrdinalMap {

    /**
     * Sized from values(), so the slot of any constant that gets no assignment stays 0.
     */
    static final int[] stateMap = new int[SqlParamDenormalizer.State.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves its slot
        // 0 without stopping the rest of class initialization.
        try {
            stateMap[SqlParamDenormalizer.State.START.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateMap[SqlParamDenormalizer.State.IN_SINGLE_QUOTES.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateMap[SqlParamDenormalizer.State.SINGLE_QUOTE_IN_SINGLE_QUOTES.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateMap[SqlParamDenormalizer.State.IN_PARAMETER_NAME.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateMap[SqlParamDenormalizer.State.IN_QUOTED_PARAMETER_NAME.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
