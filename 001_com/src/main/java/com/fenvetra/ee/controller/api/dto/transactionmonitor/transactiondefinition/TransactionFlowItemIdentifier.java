/*
 * Identifies one item of a transaction flow, either through an entity definition or, in the legacy
 * form, through a component id or an unresolved backend call id. The componentIdentifier flag
 * selects which of the two ids counts. hashCode always hashes the selected id, while equals and
 * toString use the entity definition when this object has one and fall back to the selected id
 * otherwise. The entity-definition constructor fills the legacy component fields only for
 * application components, so those identifiers still hash by their component id.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;

@ExportedType
public class TransactionFlowItemIdentifier implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(1)
    private long componentId;

    @FieldOrder(2)
    private long unresolvedBackendCallId;

    /**
     * True when componentId is the identifying value, false when unresolvedBackendCallId is.
     */
    @FieldOrder(3)
    private boolean componentIdentifier;

    @DtoAnnotation
    private EntityDefinition entityDefinition;

    public TransactionFlowItemIdentifier(long componentId) {
        this.componentId = componentId;
        this.componentIdentifier = true;
    }
    
    public TransactionFlowItemIdentifier(EntityDefinition entityDefinition) {
    	this.entityDefinition = entityDefinition;
    	// For any other entity type componentId stays 0 and the flag stays false, so hashCode
    	// falls back to unresolvedBackendCallId, which is still 0.
    	if (entityDefinition.getEntityType() == EntityType.APPLICATION_COMPONENT) {
        	//support legacy: add the component id to the identifier:
    		this.componentId = entityDefinition.getEntityId();
            this.componentIdentifier = true;
    	}
    }

    /**
     * Copies only the component id, the flag and the unresolved backend call id.
     */
    public TransactionFlowItemIdentifier(TransactionFlowItemIdentifier other) {
        this.componentId = other.componentId;
        this.componentIdentifier = other.componentIdentifier;
        this.unresolvedBackendCallId = other.unresolvedBackendCallId;
    }

    public TransactionFlowItemIdentifier copy() {
        return new TransactionFlowItemIdentifier(this);
    }

    public TransactionFlowItemIdentifier() {

    }

    public long getComponentId() {
        return componentId;
    }

    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    public long getUnresolvedBackendCallId() {
        return unresolvedBackendCallId;
    }

    public void setUnresolvedBackendCallId(long unresolvedBackendCallId) {
        this.unresolvedBackendCallId = unresolvedBackendCallId;
    }

    public boolean isComponentIdentifier() {
        return componentIdentifier;
    }

    public void setComponentIdentifier(boolean componentIdentifier) {
        this.componentIdentifier = componentIdentifier;
    }

    @Override
    public int hashCode() {
        // Hashes only the id that the flag selects, so two identifiers with componentId 42 and the
        // flag set get the same hash whatever their unresolved backend call ids are.
        return APersistentObject.calculateHashCode(componentIdentifier ? componentId : unresolvedBackendCallId);
    }


    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        if (!(other instanceof TransactionFlowItemIdentifier)) {
            return false;
        } else {
            TransactionFlowItemIdentifier otherIdentfier = (TransactionFlowItemIdentifier) other;
            // An entity definition on this object decides equality on its own; the legacy ids are
            // not compared in this branch.
            if (this.entityDefinition != null) {
                return entityDefinition.equals(otherIdentfier.entityDefinition);
            } else {
            //legacy implementation
	            if (componentIdentifier != otherIdentfier.componentIdentifier) {
	                return false;
	            } else {
	                // With the flags equal, only the selected id is compared: componentId 5 on
	                // both sides with the flag set counts as equal even when the backend call ids
	                // differ.
	                return componentIdentifier ? (this.componentId == otherIdentfier.componentId) :
	                        (this.unresolvedBackendCallId == otherIdentfier.unresolvedBackendCallId);
	            }
            }
        }
    }

    @Override
    public String toString() {
        return (entityDefinition != null) ? toStringFromEntityDefinition() : toStringLegacy();
    }

	private String toStringFromEntityDefinition() {
		StringBuilder builder = new StringBuilder();
		EntityType entityType = entityDefinition.getEntityType();
		long id = entityDefinition.getId();
		// Application components print as the bare id, for example 17; every other type prints as
		// the entity type's string form, a colon and the id.
		if (entityType == EntityType.APPLICATION_COMPONENT) {
			builder.append(id);
		} else {
			builder.append(entityType).append(':').append(id);
		}
		
		return builder.toString();
	}

	private String toStringLegacy() {
		// Prints the component id in decimal, or lets UnresolvedBackendCallInfo format the backend
		// call id.
		return componentIdentifier ? String.valueOf(componentId)
				                   : new UnresolvedBackendCallInfo(unresolvedBackendCallId).toUnresolvedString();
	}

	public EntityDefinition getEntityDefinition() {
		return entityDefinition;
	}

	public void setEntityDefinition(EntityDefinition entityDefinition) {
		this.entityDefinition = entityDefinition;
	}
}
