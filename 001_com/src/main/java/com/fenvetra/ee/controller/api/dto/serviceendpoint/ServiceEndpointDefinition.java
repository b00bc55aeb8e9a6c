/*
 * Plain bean for a service endpoint definition: a name, an entry point type and a match point
 * rule, each stored and returned as given. No method checks or links these values; a new instance
 * has all three null until its setters run.
 */
package com.fenvetra.ee.controller.api.dto.serviceendpoint;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;

public class ServiceEndpointDefinition implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String definitionName;
    private TransactionEntryPointType entryPointType;
    /**
     * Typed by the IMatchPointRule interface, so any implementation can be stored; it is held by
     * reference, not copied.
     */
    private IMatchPointRule matchPointRule;

    public String getDefinitionName()
    {
        return definitionName;
    }

    public void setDefinitionName(String definitionName)
    {
        this.definitionName = definitionName;
    }

    public TransactionEntryPointType getEntryPointType()
    {
        return entryPointType;
    }

    public void setEntryPointType(TransactionEntryPointType entryPointType)
    {
        this.entryPointType = entryPointType;
    }

    public IMatchPointRule getMatchPointRule()
    {
        return matchPointRule;
    }

    public void setMatchPointRule(IMatchPointRule matchPointRule)
    {
        this.matchPointRule = matchPointRule;
    }
}
