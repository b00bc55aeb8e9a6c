/*
 * Defines a named property with a PropertyType and a default string; it can build a Property from
 * itself, copy itself, and look up a default by name in an array.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.PropertyType;

public class PropertyDefinition extends APersistentObject
{
    private String name;
    private PropertyType type;
    private String defaultValue;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public PropertyType getType()
    {
        return type;
    }

    public void setType(PropertyType type)
    {
        this.type = type;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /**
     * @return the default value of the definition with the given name, or null if there is none
     */
    public static String getDefaultValue(PropertyDefinition[] definitions, String name)
    {
        // A null array gives null; with duplicate names the first match wins, so for entries a=1
        // then a=2 a lookup of a yields 1.
        if (definitions != null)
        {
            for (PropertyDefinition definition : definitions)
            {
                // equals is called on each stored name, so a null name argument matches no entry.
                if (definition.getName().equals(name))
                {
                    return definition.getDefaultValue();
                }
            }
        }
        return null;
    }

    public Property createValidProperty()
    {
        // Passes this definition together with its current default value.
        return new Property(this, defaultValue);
    }

    public PropertyDefinition copy()
    {
        PropertyDefinition copy = new PropertyDefinition();
        copy.setName(name);
        copy.setType(type);
        copy.setDefaultValue(defaultValue);
        return copy;
    }

    public PropertyDefinition deepCopy()
    {
        // Returns exactly what copy returns, a new object holding the same name, type and default
        // references.
        return copy();
    }
}
