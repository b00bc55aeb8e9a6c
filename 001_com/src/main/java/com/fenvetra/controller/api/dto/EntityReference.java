/*
 * Holds a numeric id, an EntityType and an optional boolean array, each read and written through
 * plain accessors that check nothing.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.EntityType;

/**
 * @name EntityReference
 */
public class EntityReference {
    private long id;
    private EntityType entityType;
    private boolean[] flags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public boolean[] getFlags() {
        return flags;
    }

    /**
     * Because this is varargs, setFlags() with no arguments stores an empty array, and a passed
     * array is stored as the same reference, so later changes to it show here.
     */
    public void setFlags(boolean... flags) {
        this.flags = flags;
    }
}
