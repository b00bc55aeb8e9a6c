/*
 * Mutable bean with a name, a type string and a tags array. setTags stores the array it is given
 * and getTags returns that same array, so a caller that edits it changes this object.
 */
package com.fenvetra.controller.api.dto;

public class NamedTaggedDto
{
    public NamedTaggedDto()
    {
    }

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

    public String[] getTags()
    {
        return tags;
    }

    public void setTags(String tags[])
    {
        this.tags = tags;
    }

    private String name;
    private String type;
    private String tags[];
}
