/*
 * Mutable bean that pairs an EntityDefinition with an active flag; until the setters run, the
 * definition is null and active is false.
 */
package com.fenvetra.controller.api.dto;

public class EntityReference2
{
    public EntityReference2()
    {
    }

    public EntityDefinition getEntityDefinition()
    {
        return entityDefinition;
    }

    public void setEntityDefinition(EntityDefinition entityDefinition)
    {
        this.entityDefinition = entityDefinition;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    private EntityDefinition entityDefinition;
    private boolean active;
}
