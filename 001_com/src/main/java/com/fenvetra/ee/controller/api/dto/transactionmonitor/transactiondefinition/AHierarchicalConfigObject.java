/*
 * Base for configuration objects that sit in a hierarchy, located by an attached entity and an
 * agent type that together form a HierarchicalConfigKey. getHierarchicalConfigKey packs the two
 * fields into a new key and setHierarchicalConfigKey unpacks one, and deepCopy moves the key from
 * this object to a destination through exactly that pair. Subclasses chain their own deepCopy onto
 * this one and add their fields after it.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.HierarchicalConfigKey;

/**
 * <p>
 * <code>AHierarchicalConfigObject</code> is the base class for hierarchical configuration objects.
 */
@ExportedType
public abstract class AHierarchicalConfigObject extends APersistentObject
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private EntityDefinition  attachedEntity;

    @FieldOrder(3)
    private AgentType         agentType;
    
    
    /**
     * get the agentType.
     *
     * @return AgentType
     */
    public AgentType getAgentType()
    {
        return agentType;
    }

    /**
     * Returns the entity to which this config is attached
     * @return EntityDefinition
     */
    public EntityDefinition getAttachedEntity()
    {
        return attachedEntity;
    }

    public void setAttachedEntity(EntityDefinition attachedEntity)
    {
        this.attachedEntity = attachedEntity;
    }

    public void setAgentType(AgentType agentType)
    {
        this.agentType = agentType;
    }
    
    public HierarchicalConfigKey getHierarchicalConfigKey()
    {
        // A new key is built on every call; either field may be null, and the key then carries
        // that null.
        HierarchicalConfigKey key = new HierarchicalConfigKey();
        key.setAgentType(agentType);
        key.setAttachedEntity(attachedEntity);
        
        return key;
    }
    
    public void setHierarchicalConfigKey(HierarchicalConfigKey key)
    {
        // A null entity in the key leaves the current attached entity in place rather than
        // clearing it, while the agent type below is always overwritten, even with null. A null
        // key throws NullPointerException here.
        if(key.getAttachedEntity()!=null)
        {
            // The entity is rebuilt from its id and type alone, so only those two values are
            // carried over and dest does not hold the key's EntityDefinition instance.
            EntityDefinition newEntity = new EntityDefinition();
            newEntity.setEntityId(key.getAttachedEntity().getEntityId());
            newEntity.setEntityType(key.getAttachedEntity().getEntityType());
            
            setAttachedEntity(newEntity);
        }
        
        setAgentType(key.getAgentType());
    }
    
    public void deepCopy(AHierarchicalConfigObject dest)
    {
        //Copy the hierarchical config key.
        dest.setHierarchicalConfigKey(getHierarchicalConfigKey());
    }
}
