/*
 * Builds a table from POJOMatchType ordinal to case numbers 1 to 4, leaving 0 for any constant not
 * listed. Each assignment sits in its own try block. If one constant is missing from the enum at
 * runtime, the NoSuchFieldError leaves only that slot at 0, and the remaining assignments still
 * run.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

class PojoMatchTypeOrdinals {
    final static int []matchTypeOrdinals;

    static {
        matchTypeOrdinals = new int[POJOMatchType.values().length];

        try {
            matchTypeOrdinals[POJOMatchType.MATCHES_CLASS.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
            // ignore
        }

        try {
            matchTypeOrdinals[POJOMatchType.IMPLEMENTS_INTERFACE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
            // ignore
        }

        try {
            matchTypeOrdinals[POJOMatchType.INHERITS_FROM_CLASS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
            // ignore
        }

        try {
            matchTypeOrdinals[POJOMatchType.HAS_CLASS_ANNOTATION.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {
            // ignore
        }
    }
}
