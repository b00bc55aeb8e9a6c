/*
 * Keys a configuration by agent type together with the entity it is attached to.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.AgentType;

public class HierarchicalConfigKey implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private AgentType agentType;
    /**
     * Held by reference as set, so later changes to that EntityDefinition show through this key.
     */
    private EntityDefinition attachedEntity;

    public AgentType getAgentType()
    {
        return agentType;
    }

    public void setAgentType(AgentType agentType)
    {
        this.agentType = agentType;
    }

    public EntityDefinition getAttachedEntity()
    {
        return attachedEntity;
    }

    public void setAttachedEntity(EntityDefinition attachedEntity)
    {
        this.attachedEntity = attachedEntity;
    }
}
