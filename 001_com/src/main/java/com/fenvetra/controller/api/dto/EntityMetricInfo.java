/*
 * Holds one metric reading for an entity: its id and type, a flag, a percentage capped at 100 and
 * a timestamp. applyDefinition fills the id and type from an EntityDefinition.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.EntityType;

public class EntityMetricInfo {

	private long entityId;
	private boolean flag;
	private float percent;
	private EntityType entityType;
        private long timestamp;

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long applicationId) {
		this.entityId = applicationId;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		// Only values above 100 are clamped, so 150.5 is stored as 100, while negative values and
		// NaN are stored unchanged.
		this.percent = percent>100f?100f:percent;
	}


	public EntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

    public void applyDefinition(EntityDefinition ed) {
        setEntityType(ed.getEntityType());
        setEntityId(ed.getEntityId());
    }

}
