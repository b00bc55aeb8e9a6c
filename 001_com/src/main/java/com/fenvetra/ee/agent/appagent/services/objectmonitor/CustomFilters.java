package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The custom filters of the memory monitor, set from configuration as pairs of a name and its value; a pair set
 * again replaces the earlier value.
 */
public class CustomFilters {
    private final Map<String, String> filters = new ConcurrentHashMap<String, String>();

    public void addFilter(String name, String value) {
        filters.put(name, value);
    }
}
