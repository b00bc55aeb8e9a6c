/*
 * Translates POJOMatchType constants into case numbers 1 to 4 through an array indexed by ordinal.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

/**
 * Switch map from POJO match type ordinals to case numbers.
 */
class PojoMatchSwitchMap {
    /**
     * Slots left unset stay 0, matching no numbered case. Each assignment catches
     * NoSuchFieldError, so a constant absent from the POJOMatchType loaded at run time leaves its
     * slot at 0 instead of failing class initialization.
     */
    static final int[] _this = new int[POJOMatchType.values().length];
    static {
        try {
            _this[POJOMatchType.MATCHES_CLASS.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {
            ;
        }
        try {
            _this[POJOMatchType.IMPLEMENTS_INTERFACE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {
            ;
        }
        try {
            _this[POJOMatchType.INHERITS_FROM_CLASS.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {
            ;
        }
        try {
            _this[POJOMatchType.HAS_CLASS_ANNOTATION.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {
            ;
        }
    }
}
