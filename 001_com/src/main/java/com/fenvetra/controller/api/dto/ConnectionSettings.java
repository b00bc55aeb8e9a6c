/*
 * Serializable bean for a named connection, holding its type, URL, description and enabled flag.
 */
package com.fenvetra.controller.api.dto;

import java.io.Serializable;

public class ConnectionSettings
    implements Serializable
{

    public ConnectionSettings()
    {
    }

    /**
     * Copy constructor that reads all five fields from the template through its getters. The
     * strings are shared references, which does no harm because String is immutable. A null
     * template throws NullPointerException.
     */
    public ConnectionSettings(ConnectionSettings connectionTemplate)
    {
        setName(connectionTemplate.getName());
        setType(connectionTemplate.getType());
        setUrl(connectionTemplate.getUrl());
        setEnabled(connectionTemplate.isEnabled());
        setDescription(connectionTemplate.getDescription());
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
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

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3252860610742720087L;
    private String name;
    private String type;
    private String url;
    private String description;
    /**
     * Defaults to false, so a newly built instance is disabled until setEnabled(true) is called.
     */
    private boolean enabled;
}
