/*
 * Maps each POJOMatchType ordinal to a case number from 1 to 4 at class initialization; unlisted
 * constants read 0, and a missing constant skips only its own entry. Here INHERITS_FROM_CLASS is 2
 * and IMPLEMENTS_INTERFACE is 3, the reverse of CollectorMatchTypeSwitch, so the numbers mean
 * something only within their own switch.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

/**
 * Case numbers of the POJO match types in the class-match switch of {@link PojoMatchResolver}.
 */
class ResolverMatchTypeSwitch {
    static final int[] caseIndex = new int[POJOMatchType.values().length];

    static {
        try {
            caseIndex[POJOMatchType.MATCHES_CLASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseIndex[POJOMatchType.INHERITS_FROM_CLASS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseIndex[POJOMatchType.IMPLEMENTS_INTERFACE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseIndex[POJOMatchType.HAS_CLASS_ANNOTATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
