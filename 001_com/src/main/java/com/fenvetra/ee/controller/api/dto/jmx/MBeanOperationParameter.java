/*
 * Plain bean for one operation parameter: name, description and type, all strings stored and
 * returned as given.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class MBeanOperationParameter implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String type;

    /**
     * Leaves all three fields null, for filling through setters.
     */
    public MBeanOperationParameter()
    {
    }

    /**
     * Sets all three fields at once, without checking any of them.
     */
    public MBeanOperationParameter(String name, String description, String type)
    {
        this.name = name;
        this.description = description;
        this.type = type;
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

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
