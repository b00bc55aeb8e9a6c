/*
 * Abstract config base that adds a builtIn flag and lets subclasses merge property definition
 * arrays by name.
 */
package com.fenvetra.controller.api.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AScopedConfigObject extends AConfigObject
{
    private static final long serialVersionUID = 1L;

    private boolean builtIn;

    public boolean isBuiltIn()
    {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn)
    {
        this.builtIn = builtIn;
    }

    /**
     * Merges two sets of property definitions by name; a definition of {@code newer} replaces the one of the
     * same name in {@code existing}.
     */
    protected PropertyDefinition[] merge(PropertyDefinition[] existing, PropertyDefinition[] newer)
    {
        // An empty or null side returns the other array itself, not a copy, and two nulls give
        // null.
        if (existing == null || existing.length == 0)
        {
            return newer;
        }
        if (newer == null || newer.length == 0)
        {
            return existing;
        }
        // Insertion order is kept, so existing [a, b] and newer [b', c], where b' is named b,
        // yield [a, b', c]; within one array a later duplicate name also wins.
        Map<String, PropertyDefinition> byName = new LinkedHashMap<String, PropertyDefinition>();
        for (PropertyDefinition definition : existing)
        {
            byName.put(definition.getName(), definition);
        }
        for (PropertyDefinition definition : newer)
        {
            byName.put(definition.getName(), definition);
        }
        return byName.values().toArray(new PropertyDefinition[byName.size()]);
    }
}
