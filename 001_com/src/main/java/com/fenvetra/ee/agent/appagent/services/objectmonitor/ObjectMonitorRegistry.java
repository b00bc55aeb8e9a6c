package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CacheEntryDescriptor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CachedObjectInfo;

public interface ObjectMonitorRegistry {
    public boolean reportDiagnostic(Object data, int insightId, ApplicationDiagnosticDataType dataType);

    public boolean addTracker(CachedObjectInfo tracker);

    public boolean addCounter(CacheEntryDescriptor counter);

    public CacheEntryDescriptor getObjectById(long id);

    public CachedObjectInfo getTrackerById(long id);

    public Long getIdByName(String name);

    public Long getIdFor(Object instance);

    public boolean removeById(long id);
}
