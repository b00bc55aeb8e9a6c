package com.fenvetra.ee.events;

import com.fenvetra.controller.api.dto.PropertyMapDto;

import java.util.Map;

/**
 * Shared helpers of the agent events: the mapper turning a property map into the detail strings of an event.
 */
public class EventServices {
    private static final EventServices instance = new EventServices();
    private final PropertyMapper propertyMapper = new PropertyMapper();

    public static EventServices getInstance() { return instance; }

    public PropertyMapper getPropertyMapper() { return propertyMapper; }

    public static class PropertyMapper {
        public Map<String, String> convert(PropertyMapDto properties) { return properties.toStringMap(); }
    }
}
