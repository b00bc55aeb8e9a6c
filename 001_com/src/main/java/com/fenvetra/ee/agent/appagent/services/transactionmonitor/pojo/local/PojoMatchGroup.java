/*
 * Immutable pairing of a group name with its list of POJO match point definitions, both fixed at
 * construction and returned by the getters.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;

import java.util.List;

/** A named group of POJO entry point definitions shipped with the agent. */
public class PojoMatchGroup
{
    private final String name;
    private final List<CustomMatchPointDefinition> matchPointDefinitions;

    public PojoMatchGroup(String name, List<CustomMatchPointDefinition> matchPointDefinitions)
    {
        this.name = name;
        // The list is stored as passed, not copied, so later changes to it show through
        // getMatchPointDefinitions; null is kept as is.
        this.matchPointDefinitions = matchPointDefinitions;
    }

    public String getName()
    {
        return name;
    }

    public List<CustomMatchPointDefinition> getMatchPointDefinitions()
    {
        return matchPointDefinitions;
    }
}
