/*
 * Serializable holder of a single user name, stored as given and null until set.
 */
package com.fenvetra.controller.api.dto;

public class User implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
