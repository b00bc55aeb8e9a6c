package com.fenvetra.ee.util;

/**
 * Agent switches and sizes given as system properties, read once by the classes that use them.
 */
public final class AgentConfig {

    private AgentConfig() {
    }

    public static int getInt(String key, int defaultValue) {
        return CollectionSizing.getIntProperty(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return CollectionSizing.getBoolean(key, defaultValue);
    }

    public static boolean isEnabled(String key) {
        return CollectionSizing.getBoolean(key, false);
    }
}
