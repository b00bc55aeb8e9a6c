/*
 * Holds a class name paired with the name of a static field, both plain strings with no checks.
 */
package com.fenvetra.controller.api.dto;

public class ClassFieldDefinition implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String className;
    /**
     * Null until setStaticFieldName is called, since no constructor sets it.
     */
    private String staticFieldName;

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public String getStaticFieldName()
    {
        return staticFieldName;
    }

    public void setStaticFieldName(String staticFieldName)
    {
        this.staticFieldName = staticFieldName;
    }
}
