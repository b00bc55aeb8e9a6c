/*
 * Mutable string key/value pair; both fields start null, and with no equals or hashCode defined,
 * instances compare by identity.
 */
package com.fenvetra.controller.api.dto;

public class KeyValueDto
{
    public KeyValueDto()
    {
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    private String key;
    private String value;
}
