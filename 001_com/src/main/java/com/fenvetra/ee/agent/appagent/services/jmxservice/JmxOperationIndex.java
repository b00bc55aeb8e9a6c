/*
 * Builds a lookup from each JMX operation's enum ordinal to a case number from 1 to 4, so a switch
 * can branch on a plain int; any other ordinal maps to 0.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;

/**
 * Maps the ordinals of the JMX transient operations to the case numbers used in a switch.
 */
class JmxOperationIndex {

    /**
     * Sized to the number of enum constants, so every ordinal is a valid index.
     */
    static final int[] operationOrdinals= new int[TransientOperationConstants.OPERATIONS.values().length];

    static {
        // Each assignment has its own try, so a constant missing at runtime leaves only its slot
        // at 0 instead of failing class initialization.
        try {
            operationOrdinals[TransientOperationConstants.OPERATIONS.JMX_GET_DOMAINS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            operationOrdinals[TransientOperationConstants.OPERATIONS.JMX_GET_MBEANS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            operationOrdinals[TransientOperationConstants.OPERATIONS.JMX_SET_ATTRIBUTE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            operationOrdinals[TransientOperationConstants.OPERATIONS.JMX_EXECUTE_OPERATION.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
