package com.fenvetra.ee.util;

public class PropertyReader
{
    public static String readProperty(String key)
    {
        if (key == null || key.length() == 0) {
            return null;
        }
        return System.getProperty(key);
    }
}
