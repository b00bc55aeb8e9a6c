/*
 * Mutable pairing of a TransactionLocation context with an ApiOrder target plus an active flag;
 * the no-argument constructor leaves both references null.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

@SuppressWarnings({"UnusedDeclaration"})
public class ContextBinding {

    private  TransactionLocation context;
    private  ApiOrder target;
    // New bindings start active from either constructor; only setActive can clear the flag.
    private boolean active=true;

    // Both references are stored as given, without null checks.
    public ContextBinding( TransactionLocation context, ApiOrder target )
    {
        this.context = context;
        this.target = target;
    }

    public ContextBinding()
    {
    }

    public TransactionLocation getContext()
    {
        return context;
    }

    public void setContext(TransactionLocation context)
    {
        this.context = context;
    }

    public ApiOrder getTarget()
    {
        return target;
    }

    public void setTarget(ApiOrder target)
    {
        this.target = target;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}
