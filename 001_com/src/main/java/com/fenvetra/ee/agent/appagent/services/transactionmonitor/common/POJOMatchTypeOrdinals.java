/*
 * Maps POJOMatchType ordinals to switch labels 1 to 4. Each lookup catches NoSuchFieldError, so a
 * constant missing from the runtime enum is skipped, and its slot, like those of unlisted
 * constants, stays 0.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

class POJOMatchTypeOrdinals {
    static final int[] ordinals;

    static {
        ordinals = new int[POJOMatchType.values().length];

        try {
            ordinals[POJOMatchType.MATCHES_CLASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[POJOMatchType.IMPLEMENTS_INTERFACE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[POJOMatchType.INHERITS_FROM_CLASS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[POJOMatchType.HAS_CLASS_ANNOTATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
