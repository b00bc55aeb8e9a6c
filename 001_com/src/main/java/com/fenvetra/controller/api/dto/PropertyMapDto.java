/*
 * Carries business transaction keys in two forms: a name-keyed map, and an entries array with a
 * count, which are separate fields set independently. toStringMap turns the map into
 * name-to-serialized-string pairs.
 */
package com.fenvetra.controller.api.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Packs the properties of a business transaction as a map and as an array
 * of BusinessTransactionKeys
 */
public class PropertyMapDto extends BaseParameterRequest
{
    public static final String LABEL = "".intern();

    /**
     * Transient, so Java serialization leaves the map out. After such a round trip it is null, and
     * toStringMap returns an empty map.
     */
    private transient Map<String, BusinessTransactionKey> propertyMap;

    private BusinessTransactionKey[] entries;
    private int count;

    /**
     * Default constructor
     */
    public PropertyMapDto()
    {
        super();
        entries = new BusinessTransactionKey[0];
    }

    /**
     * Create a simple Dto with the provided map
     *
     * @param propertyMap
     */
    public PropertyMapDto(Map<String, BusinessTransactionKey> propertyMap)
    {
        // Only the map is set here; entries stays null, unlike the empty array set by the default
        // constructor.
        this.propertyMap = propertyMap;
    }

    public Map<String, BusinessTransactionKey> getPropertyMap()
    {
        return propertyMap;
    }

    public void setPropertyMap(Map<String, BusinessTransactionKey> propertyMap)
    {
        this.propertyMap = propertyMap;
    }

    public BusinessTransactionKey[] getEntries()
    {
        return entries;
    }

    public void setEntries(BusinessTransactionKey[] entries)
    {
        this.entries = entries;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getCount()
    {
        return count;
    }

    public Map<String, String> toStringMap()
    {
        Map<String, String> propMap = new HashMap<String, String>();
        if (propertyMap != null)
        {
            for (BusinessTransactionKey key : propertyMap.values())
            {
                // Keys come from each value's getName, not from the map's own keys. When two
                // values share a name, only the later one in iteration order is kept.
                propMap.put(key.getName(), key.serialize());
            }
        }
        return propMap;
    }
}
