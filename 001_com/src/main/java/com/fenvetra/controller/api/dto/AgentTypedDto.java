/*
 * Abstract EntityDtoBase subclass that adds an AgentType field, so subclasses carry an agent type
 * next to the inherited entity definition and typed items.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.AgentType;

public abstract class AgentTypedDto<T extends com.fenvetra.controller.api.dto.AgentTypedDto>
        extends  EntityDtoBase<T>
{
    private AgentType agentType;

    public AgentType getAgentType()
    {
        return agentType;
    }

    public void setAgentType(AgentType agentType)
    {
        this.agentType = agentType;
    }
}
