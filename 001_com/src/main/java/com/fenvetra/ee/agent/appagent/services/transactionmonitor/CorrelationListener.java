package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the callbacks registered with it of each transaction created from an incoming correlation header, with the
 * name it came under (the caller's exit point display name, or the business transaction name the header carries).
 */
public class CorrelationListener
{
    public interface Callback
    {
        void onCorrelated( TransactionContext transaction, String name );
    }

    private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();

    public void addCallback( final Callback callback )
    {
        callbacks.add( callback );
    }

    public void onCorrelated( final TransactionContext transaction, final String name )
    {
        for( final Callback callback : callbacks )
            callback.onCorrelated( transaction, name );
    }
}
