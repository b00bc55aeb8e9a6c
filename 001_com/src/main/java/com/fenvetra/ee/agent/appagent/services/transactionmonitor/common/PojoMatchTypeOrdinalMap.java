/*
 * Maps each POJOMatchType ordinal to a fixed number: MATCHES_CLASS 1, IMPLEMENTS_INTERFACE 2,
 * INHERITS_FROM_CLASS 3, HAS_CLASS_ANNOTATION 4; any other constant's slot stays 0.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

class PojoMatchTypeOrdinalMap
{
    static final int[] ordinalMap = new int[POJOMatchType.values().length];

    static
    {
        // Each assignment has its own try, so a constant missing at run time raises
        // NoSuchFieldError and leaves its slot 0 without skipping the rest.
        try
        {
            ordinalMap[POJOMatchType.MATCHES_CLASS.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror)
        {
        }
        try
        {
            ordinalMap[POJOMatchType.IMPLEMENTS_INTERFACE.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror1)
        {
        }
        try
        {
            ordinalMap[POJOMatchType.INHERITS_FROM_CLASS.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror2)
        {
        }
        try
        {
            ordinalMap[POJOMatchType.HAS_CLASS_ANNOTATION.ordinal()] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror3)
        {
        }
    }

}
