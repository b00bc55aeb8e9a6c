/*
 * Pairs a transaction location with the match rule that picks out transactions, plus an optional
 * info point name. It stores these values only and does no matching itself.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class TransactionDefinition implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private TransactionLocation location;
    private TransactionMatchRule matchRule;
    private String infoPointName;

    public TransactionDefinition()
    {
    }

    /**
     * infoPointName stays null here; the no-argument constructor leaves all three fields null.
     */
    public TransactionDefinition(TransactionLocation location, TransactionMatchRule matchRule)
    {
        this.location = location;
        this.matchRule = matchRule;
    }

    public TransactionLocation getLocation()
    {
        return location;
    }

    public void setLocation(TransactionLocation location)
    {
        this.location = location;
    }

    public TransactionMatchRule getMatchRule()
    {
        return matchRule;
    }

    public void setMatchRule(TransactionMatchRule matchRule)
    {
        this.matchRule = matchRule;
    }

    public String getInfoPointName()
    {
        return infoPointName;
    }

    public void setInfoPointName(String infoPointName)
    {
        this.infoPointName = infoPointName;
    }
}
