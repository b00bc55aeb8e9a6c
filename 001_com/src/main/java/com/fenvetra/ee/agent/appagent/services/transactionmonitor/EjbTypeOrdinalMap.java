/*
 * Maps each EJBType ordinal to a fixed number (message-driven 1, session 2, entity 3), built once
 * at class load; any other constant keeps 0.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb.EJBType;

class EjbTypeOrdinalMap
{
    static final int[] ejbTypeOrdinals = new int[EJBType.values().length];

    static
    {
        // Each constant is looked up in its own try, so one absent from the loaded EJBType leaves
        // only its slot at 0.
        try
        {
            ejbTypeOrdinals[EJBType.MESSAGE_DRIVEN.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ejbTypeOrdinals[EJBType.SESSION.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            ejbTypeOrdinals[EJBType.ENTITY.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
