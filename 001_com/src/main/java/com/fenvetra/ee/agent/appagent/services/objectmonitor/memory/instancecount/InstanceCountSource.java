package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CacheEntryDescriptor;

import java.text.ParseException;
import java.util.List;

public interface InstanceCountSource {
    /**
     * Tests if this component is enabled and should perform its function
     *
     * @return true it is to be enabled, false otherwise
     */
    boolean isEnabled();

    void configure(InstanceCountConfig configuration);

    /**
     * Retrieve a list of descriptors of the instance counts that generates results in
     * <code>{@link CacheEntryDescriptor}</code> format
     */
    List<CacheEntryDescriptor> getInstanceCounts() throws ParseException;

    boolean isActive();

    void reset();
}
