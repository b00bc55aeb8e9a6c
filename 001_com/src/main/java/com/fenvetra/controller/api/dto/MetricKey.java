/*
 * Wraps the EntityDefinition reference that a metric key is bound to.
 */
package com.fenvetra.controller.api.dto;

public class MetricKey implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private EntityDefinition entityDefinition;

    public EntityDefinition getEntityDefinition()
    {
        return entityDefinition;
    }

    public void setEntityDefinition(EntityDefinition entityDefinition)
    {
        this.entityDefinition = entityDefinition;
    }

    /**
     * Binds this key to the given entity.
     */
    public void applyDefinition(EntityDefinition definition)
    {
        // Same assignment as setEntityDefinition; passing null clears the binding.
        this.entityDefinition = definition;
    }
}
