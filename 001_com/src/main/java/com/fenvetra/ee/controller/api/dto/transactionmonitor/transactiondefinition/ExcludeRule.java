/*
 * Serializable exclusion rule pairing a name with the match point rule that decides what it
 * excludes; the id stays zero until setId. MatchPointDiscoveryConfig holds an array of these.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class ExcludeRule implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private IMatchPointRule matchPointRule;

    public ExcludeRule()
    {
    }

    /**
     * Leaves id at zero; the rule object is stored by reference.
     */
    public ExcludeRule(String name, IMatchPointRule matchPointRule)
    {
        this.name = name;
        this.matchPointRule = matchPointRule;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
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
