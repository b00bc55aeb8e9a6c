/*
 * Maps each ParameterMatchType ordinal to the case number the servlet rule matcher's switches use:
 * existence 1, non-existence 2, value comparison 3; unlisted constants stay 0 and select no case.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ParameterMatchType;

class MatchTypeSwitchMap
{

    static final int[] matchTypeCases;

    static 
    {
        matchTypeCases = new int[ParameterMatchType.values().length];
        // A NoSuchFieldError for a constant absent at run time is swallowed, so the remaining
        // entries still fill in.
        try
        {
            matchTypeCases[ParameterMatchType.CHECK_FOR_EXISTENCE.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            matchTypeCases[ParameterMatchType.CHECK_FOR_NON_EXISTENCE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            matchTypeCases[ParameterMatchType.COMPARE_VALUE.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
