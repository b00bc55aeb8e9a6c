/*
 * Returns a new ConfigValue on each call, built from a name alone or from a name with a float or
 * int value.
 */
package com.fenvetra.ee.agent.util;

public class ConfigValueFactory
{
    int defaultCount = 5;

    public ConfigValue create(String name)
    {
        return new ConfigValue(name);
    }

    public ConfigValue createWithFloat(String name, float value) {
        return new ConfigValue(name, value);
    }

    public ConfigValue createWithInt(String name, int value) {
        return new ConfigValue(name, value);
    }
}
