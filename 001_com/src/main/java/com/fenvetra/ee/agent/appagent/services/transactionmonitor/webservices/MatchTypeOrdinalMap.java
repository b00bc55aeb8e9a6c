/*
 * Builds, when the class loads, a table from POJOMatchType ordinals to case numbers 1 to 4. The
 * table is sized by values() at run time, so any constant not assigned here keeps 0. Each
 * assignment has its own try, so a constant missing from the loaded enum (NoSuchFieldError) skips
 * only its own entry.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

// Maps each POJO match type to its switch case index.
class MatchTypeOrdinalMap
{
    static final int[] matchTypeOrdinals = new int[POJOMatchType.values().length];

    static
    {
        try
        {
            matchTypeOrdinals[POJOMatchType.MATCHES_CLASS.ordinal()] = 1;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            matchTypeOrdinals[POJOMatchType.IMPLEMENTS_INTERFACE.ordinal()] = 2;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            matchTypeOrdinals[POJOMatchType.HAS_CLASS_ANNOTATION.ordinal()] = 3;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            matchTypeOrdinals[POJOMatchType.INHERITS_FROM_CLASS.ordinal()] = 4;
        } catch (NoSuchFieldError e)
        {
        }
    }
}
