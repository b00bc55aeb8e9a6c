package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import java.util.Set;

/**
 * Pairs a source id with a set of object ids.
 */
public class ObjectIdBatch
{
    private long sourceId;
    private Set<Long> objectIds;

    public ObjectIdBatch(long sourceId, Set<Long> objectIds)
    {
        this.sourceId = sourceId;
        this.objectIds = objectIds;
    }

    public long getSourceId() {
        return sourceId;
    }

    public Set<Long> getObjectIds() {
        return objectIds;
    }
}
