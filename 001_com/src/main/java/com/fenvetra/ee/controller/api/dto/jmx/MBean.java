/*
 * Transient-operation result describing one MBean: its object name, an attributes-present flag,
 * and arrays of attributes and operations, each stored and returned as given.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;

public class MBean implements ITransientOperationResult
{
    private String objectName;
    /**
     * Set separately from attributes; nothing here keeps the flag in step with that array.
     */
    private boolean attributesPresent;
    private MBeanAttribute[] attributes;
    private MBeanOperation[] operations;

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public boolean isAttributesPresent()
    {
        return attributesPresent;
    }

    public void setAttributesPresent(boolean attributesPresent)
    {
        this.attributesPresent = attributesPresent;
    }

    /**
     * Returns the stored array itself, so caller edits show in this object.
     */
    public MBeanAttribute[] getAttributes()
    {
        return attributes;
    }

    public void setAttributes(MBeanAttribute[] attributes)
    {
        this.attributes = attributes;
    }

    public MBeanOperation[] getOperations()
    {
        return operations;
    }

    public void setOperations(MBeanOperation[] operations)
    {
        this.operations = operations;
    }
}
