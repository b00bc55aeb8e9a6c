/*
 * Describes a registry of monitored objects: it adds, looks up and removes trackers and counters
 * by numeric id, resolves ids from names or instances, and takes limits and class filters. It also
 * accepts a whole MemoryConfiguration, can clear its entries by category, and reports diagnostic
 * data. Trackers come in as CachedObjectInfo and counters as CacheEntryDescriptor, and each id
 * lookup returns the matching type.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.memory.MemoryConfiguration;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CacheEntryDescriptor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CachedObjectInfo;

import java.util.Set;

public interface ObjectMonitorRegistry {
    public boolean reportDiagnostic(Object data, int insightId, ApplicationDiagnosticDataType dataType);

    public boolean addTracker(CachedObjectInfo tracker);

    public boolean addCounter(CacheEntryDescriptor counter);

    public CacheEntryDescriptor getObjectById(long id);

    public CachedObjectInfo getTrackerById(long id);

    /**
     * The boxed Long return types here and on getIdFor allow an implementation to return null when
     * nothing matches.
     */
    public Long getIdByName(String name);

    public Long getIdFor(Object instance);

    public boolean removeById(long id);

    public void setLimit(int maxMemoryMb);

    public void setThreshold(int monitoredPercentage);

    public void excludeClasses(Set<String> classNames);

    public void includeClasses(Set<String> classNames);

    public void applyConfiguration(MemoryConfiguration memoryConfig);

    public void setMaxObjects(int maxObjects);

    public void setMaxSamples(int maxSamples);

    public void setMaxTrackedObjects(int maxTrackedObjects);

    public boolean isTracked(String trackName);

    public void clearCollectionEntries();

    public void clearObjects();

    public void clearMemoryEntries();

    public void untrack(Object obj);

    public void setMode(int mode);
}
