/*
 * Plain holder of a long code, a label and a NameValuePair array of attributes. Setters store
 * values as given, and the array is shared by reference, not copied.
 */
package com.fenvetra.controller.api.dto;

public class NamedAttributesDto
{
    private long code;
    private String label;
    private NameValuePair[] attributes;

    public long getCode()
    {
        return code;
    }

    public void setCode(long code)
    {
        this.code = code;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public NameValuePair[] getAttributes()
    {
        return attributes;
    }

    public void setAttributes(NameValuePair[] attributes)
    {
        this.attributes = attributes;
    }
}
