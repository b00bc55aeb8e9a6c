/*
 * Reads int and boolean settings from system properties through PropertyReader, falling back to
 * the given default when a setting is absent.
 */
package com.fenvetra.ee.util;

/**
 * Sizes and switches read from system properties, with defaults.
 */
public final class CollectionSizing {

    private CollectionSizing() {
    }

    public static int getIntProperty(String key, int defaultValue) {
        String value = PropertyReader.getProperty(key);
        if (value != null) {
            try {
                // Surrounding spaces are trimmed; a non-numeric or out-of-range value falls
                // through to the default.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // keep the default
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = PropertyReader.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
