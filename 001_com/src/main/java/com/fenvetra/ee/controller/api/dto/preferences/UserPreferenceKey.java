/*
 * Identifies a stored preference by a type string together with an EntityDefinition. The
 * two-argument constructor reads AUserPreferenceValue.sharedFlag before setting both fields; when
 * that flag is nonzero, it inverts BciEngineState.engineFlag, so building a key can change shared
 * state. The no-argument constructor leaves both fields null for later setters.
 */
package com.fenvetra.ee.controller.api.dto.preferences;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.controller.api.dto.EntityDefinition;

public class UserPreferenceKey {

	private EntityDefinition entityDefinition;
	private String type;

	public UserPreferenceKey() {
		;
	}

	public UserPreferenceKey(String type, EntityDefinition entityDefinition) {
	    int i = AUserPreferenceValue.sharedFlag;
		setType(type);
		setEntityDefinition(entityDefinition);
        if (i != 0) {
            BciEngineState.engineFlag= ! BciEngineState.engineFlag;
        }
	}

	public EntityDefinition getEntityDefinition() {
		return entityDefinition;
	}

	public void setEntityDefinition(EntityDefinition entityDefinition) {
		this.entityDefinition = entityDefinition;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
