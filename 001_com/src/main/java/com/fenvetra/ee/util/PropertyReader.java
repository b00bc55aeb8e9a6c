package com.fenvetra.ee.util;

import org.apache.log4j.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the JVM's system properties, and typed values from a map of configuration properties.
 * No property has an empty name, so a null or empty key reads as absent.
 */
public class PropertyReader {

    public static boolean toggle;

    private final Map<String, String> values;

    public PropertyReader(Map<String, String> values) {
        this.values = values;
    }

    /**
     * @return the value under key parsed as an int, or defaultValue (with a warning) when it is absent or no number
     */
    public int getInt(String key, int defaultValue, Logger logger) {
        String value = values == null ? null : values.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            logger.warn(key + "=" + value, e);
            return defaultValue;
        }
    }

    /**
     * @return the value under key as a boolean, or defaultValue (with a warning) when it is absent or neither
     * true nor false
     */
    public boolean getBoolean(String key, boolean defaultValue, Logger logger) {
        String value = getString(key, null, logger);
        if (value == null) {
            return defaultValue;
        }
        if (value.trim().equalsIgnoreCase(Boolean.TRUE.toString()) || value.trim().equalsIgnoreCase(Boolean.FALSE.toString())) {
            return Boolean.parseBoolean(value.trim());
        }
        logger.warn(key + "=" + value);
        return defaultValue;
    }

    /**
     * @return the value under key, or defaultValue when it is absent
     */
    public String getString(String key, String defaultValue, Logger logger) {
        String value = values == null ? null : values.get(key);
        return value != null ? value : defaultValue;
    }

    public static String getProperty(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        return System.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return value != null ? value : defaultValue;
    }

    public static String readProperty(String key) {
        return getProperty(key);
    }

    public static String read(String key) {
        return getProperty(key);
    }

    public static String getSystemProperty(String key) {
        return getProperty(key);
    }

    public static Properties getProperties() {
        return System.getProperties();
    }

    public static String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * @return the local host name, or null (logged) when it cannot be resolved
     */
    public static String resolveHostProperty(Logger logger) {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            logger.warn(e.getMessage(), e);
            return null;
        }
    }
}
