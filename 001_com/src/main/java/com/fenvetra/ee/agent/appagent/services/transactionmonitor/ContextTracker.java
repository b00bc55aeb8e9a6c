package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InvocationContext;

import java.util.Map;

/**
 * Hands out the request the current thread serves: its request transaction, with the correlation data of the
 * header it arrived with.
 */
public class ContextTracker
{
    private final TransactionMonitorService8 service;

    public ContextTracker( final TransactionMonitorService8 service )
    {
        this.service = service;
    }

    /**
     * @return the transaction state of the current thread
     */
    public TransactionMonitorHandle getState()
    {
        return service.getHandle();
    }

    /**
     * @return the current thread's request, or null outside one
     */
    public RequestContext getCurrentRequestContext()
    {
        final TransactionContext request = getState().getChildHandler();
        if( request == null )
            return null;
        return new RequestContext()
        {
            public Map<String, String> getCorrelationData()
            {
                final String header = request.getCorrelationHeader();
                return header == null ? null : new InvocationContext( header ).getParameters();
            }
        };
    }
}
