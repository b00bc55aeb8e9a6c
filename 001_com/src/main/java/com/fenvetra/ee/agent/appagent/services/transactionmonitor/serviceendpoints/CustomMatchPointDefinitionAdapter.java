/*
 * Presents a ServiceEndpointDefinition as a CustomMatchPointDefinition, so service endpoints can
 * flow through code written for custom match points, such as MatchPointDefinitionList and
 * MatchPointPriorityComparator. Every overridden method reads from the wrapped definition at call
 * time rather than holding its own copy of the values.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;

public class CustomMatchPointDefinitionAdapter extends CustomMatchPointDefinition
{
    /**
     * The wrapped definition. It is set only in the constructor.
     */
    private ServiceEndpointDefinition delegate;

    public CustomMatchPointDefinitionAdapter(ServiceEndpointDefinition delegate)
    {
        this.delegate = delegate;
    }


    /**
     * Both entry-point getters return the delegate's getEntryPointType.
     */
    @Override
    public TransactionEntryPointType getTransactionEntryPointType()
    {
        return delegate.getEntryPointType();
    }
    

    @Override
    public IMatchPointRule getMatchPointRule() {
        return delegate.getMatchPointRule();
    }
    @Override
    public TransactionEntryPointType getEntryPointType() {
        return delegate.getEntryPointType();
    }
    @Override
    public String getName() {
        return delegate.getDefinitionName();
    }
    /**
     * The enabled state comes from the delegate's match-point rule, not from a flag on the
     * definition itself.
     */
    @Override
    public boolean isEnabled() {
        return delegate.getMatchPointRule().isEnabled();
    }

    /**
     * Hash and equality are those of the delegate, so equals compares the argument with the
     * wrapped definition rather than with this adapter.
     */
    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return delegate.equals(obj);
    }
}
