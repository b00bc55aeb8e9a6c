/*
 * Maps each State ordinal to a switch index: FIELD to 1, METHOD to 2, others left 0.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

//
// ordinal table for switching over ALoggerInterceptorHelper.State
//
 class StateSwitchMap {
    static final int[] stateOrdinals = new int[ALoggerInterceptorHelper.State.values().length];
    static {
        // A missing constant at run time leaves its entry 0.
        try {
            stateOrdinals[ALoggerInterceptorHelper.State.FIELD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[ALoggerInterceptorHelper.State.METHOD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
