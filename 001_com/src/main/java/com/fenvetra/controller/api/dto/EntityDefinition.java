/*
 * Identifies an entity by its EntityType and numeric ID, with constructors taking nothing, the
 * type only, or both.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.EntityType;

public class EntityDefinition implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private EntityType entityType;
    private long entityId;

    public EntityDefinition()
    {
    }

    /**
     * entityId stays 0 here, so a type-only definition reports ID 0.
     */
    public EntityDefinition(EntityType entityType)
    {
        this.entityType = entityType;
    }

    public EntityDefinition(EntityType entityType, long entityId)
    {
        this.entityType = entityType;
        this.entityId = entityId;
    }

    public EntityType getEntityType()
    {
        return entityType;
    }

    public void setEntityType(EntityType entityType)
    {
        this.entityType = entityType;
    }

    public long getEntityId()
    {
        return entityId;
    }

    public void setEntityId(long entityId)
    {
        this.entityId = entityId;
    }

    /**
     * Returns the same value as getEntityId, since both read entityId.
     */
    public long getId()
    {
        return entityId;
    }
}
