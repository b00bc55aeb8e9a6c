/*
 * Plain bean for one MBean operation: name, description, return type and an array of parameters,
 * each stored and returned as given.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class MBeanOperation implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String returnType;
    private MBeanOperationParameter[] parameters;

    /**
     * Leaves every field null, for callers that fill it through setters.
     */
    public MBeanOperation()
    {
    }

    /**
     * Sets only name and description; return type and parameters stay null until set.
     */
    public MBeanOperation(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getReturnType()
    {
        return returnType;
    }

    public void setReturnType(String returnType)
    {
        this.returnType = returnType;
    }

    /**
     * Returns the stored array itself, so caller edits show in this operation.
     */
    public MBeanOperationParameter[] getParameters()
    {
        return parameters;
    }

    public void setParameters(MBeanOperationParameter[] parameters)
    {
        this.parameters = parameters;
    }
}
