/*
 * Holds the settings of one component definition as plain properties on top of BaseDefinitionDto:
 * text fields such as name, host, url, user and path, three optional numbers, and arrays of
 * NamedTimeRange and AuditedEntry. No method checks, converts or relates one value to another.
 * Each getter returns exactly what its setter last stored, and every field is null until set.
 */
package com.fenvetra.controller.api.dto;

public class ComponentDefinitionDto
        extends BaseDefinitionDto
{

    /**
     * None of the String setters trims, validates or rejects null, so both empty and null text are
     * kept as given.
     */
    private String name;
    private String description;
    private String type;
    private String version;
    private String host;
    private String url;
    /**
     * timeout, interval and limit are boxed Long, so null stands for a value that was never
     * supplied; assigning a null result from their getters to a primitive long throws
     * NullPointerException.
     */
    private Long timeout;
    private String user;
    private String password;
    private Long interval;
    private String label;
    private String path;
    private Long limit;
    private String tag;
    /**
     * Both array fields are stored and returned by reference. A caller that edits an array after
     * setting it, or edits one it got back, changes this object's contents too.
     */
    private NamedTimeRange[] parameters;
    private AuditedEntry[] options;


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


    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }


    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }


    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }


    public Long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(Long timeout)
    {
        this.timeout = timeout;
    }


    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }


    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }


    public Long getInterval()
    {
        return interval;
    }

    public void setInterval(Long interval)
    {
        this.interval = interval;
    }


    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }


    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }


    public Long getLimit()
    {
        return limit;
    }

    public void setLimit(Long limit)
    {
        this.limit = limit;
    }


    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }


    public AuditedEntry[] getOptions()
    {
        return options;
    }

    public void setOptions(AuditedEntry[] options)
    {
        this.options = options;
    }


    public NamedTimeRange[] getParameters()
    {
        return parameters;
    }

    public void setParameters(NamedTimeRange[] parameters)
    {
        this.parameters = parameters;
    }
}
