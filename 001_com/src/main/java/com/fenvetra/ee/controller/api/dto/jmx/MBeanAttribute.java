/*
 * Plain bean for one MBean attribute: name, type text, value and a writable flag, each stored and
 * returned unchanged.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class MBeanAttribute implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    /**
     * Any object or null; its class is never checked against the type string.
     */
    private Object value;
    private boolean writable;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public boolean isWritable()
    {
        return writable;
    }

    public void setWritable(boolean writable)
    {
        this.writable = writable;
    }
}
