/*
 * Parameters for setting one MBean attribute: object name, attribute name and a new value as text.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;

public class MBeanSetAttribute implements ITransientOperationParameters
{
    private String objectName;
    private String attributeName;
    /**
     * Kept as a string; this class does not convert it to the attribute's type.
     */
    private String value;

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public void setAttributeName(String attributeName)
    {
        this.attributeName = attributeName;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
