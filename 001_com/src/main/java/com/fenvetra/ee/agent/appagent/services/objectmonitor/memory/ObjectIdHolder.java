package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;

/*
 * Context that holds the id of an object.
 */
public class ObjectIdHolder implements ContextHolder
{
    private Long objectId;

    public ObjectIdHolder(Long objectId) {
        this.objectId = objectId;
    }

    public Long getObjectId() {
        return objectId;
    }
}
