/*
 * Keeps string properties in a synchronized map. load merges a batch of them, set adds or removes
 * a single key, and the typed getters hand the stored text to StringUtils with a default.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings read from the properties of a service configuration, kept up to date with the property changes.
 */
public class BaseSettings {
    /**
     * Each call on the map is atomic, so load's putAll lands as one step.
     */
    private final Map<String, String> properties = Collections.synchronizedMap(new HashMap<String, String>());

    public void load(final Map<String, String> props) {
        // A null map is ignored, and keys missing from props keep their old values.
        if (props != null) properties.putAll(props);
    }

    public void set(final String key, final String value) {
        // A null value removes the key, so get then returns null.
        if (value == null) properties.remove(key);
        else properties.put(key, value);
    }

    public String get(final String key) {
        return properties.get(key);
    }

    public boolean isEnabled(final String key) {
        // A missing key passes null to StringUtils together with the default, false.
        return StringUtils.toBoolean(properties.get(key), false);
    }

    public int getInt(final String key, final int defaultValue) {
        // A missing key passes null to StringUtils together with the caller's default.
        return StringUtils.toIntDefault(properties.get(key), defaultValue);
    }
}
