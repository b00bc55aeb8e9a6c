/*
 * Plain holder for one user experience entry: a label, start and end timestamps, a duration, a
 * RequestUserExperience, and arrays of entity definitions and correlation keys, each read and
 * written through a getter and setter with no checks.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.controller.api.dto.EventCorrelationKey;

public class UserExperienceRecord {

    private String label;
    private long startTimestamp;
    private long endTimestamp;
    /**
     * Set on its own; nothing here derives it from endTimestamp minus startTimestamp, so the three
     * values can disagree unless the caller keeps them in step.
     */
    private long durationMillis;
    private RequestUserExperience userExperience;

    /**
     * Both arrays are stored and returned by reference, so callers share them with this record.
     */
    private EntityDefinition[] entityDefinitions;
    private EventCorrelationKey[] correlationKeys;


    public RequestUserExperience getUserExperience() {
        return userExperience;
    }

    public void setUserExperience(RequestUserExperience userExperience) {
        this.userExperience = userExperience;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public EntityDefinition[] getEntityDefinitions() {
        return entityDefinitions;
    }

    public void setEntityDefinitions(EntityDefinition[] entityDefinitions) {
        this.entityDefinitions = entityDefinitions;
    }

    public EventCorrelationKey[] getCorrelationKeys() {
        return correlationKeys;
    }

    public void setCorrelationKeys(EventCorrelationKey[] correlationKeys) {
        this.correlationKeys = correlationKeys;
    }
}
