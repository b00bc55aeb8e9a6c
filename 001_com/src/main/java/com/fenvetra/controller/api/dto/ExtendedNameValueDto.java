package com.fenvetra.controller.api.dto;

/**
 * A base for parameter requests that allows a duration
 */
public class ExtendedNameValueDto extends BaseParameterRequest
{

    private static final long serialVersionUID = 1L;
    /**
     * The duration
     */
    private long duration;

    private NameValuePair[] properties;

    @Deprecated
    private NameValuePair[] legacyProperties;

    private String label;

    /**
     * Get the label for this request
     *
     * @return the label
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Set the label for this request
     *
     * @param label the label to set
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * Default constructor
     */
    public ExtendedNameValueDto()
    {
        super();
    }

    /**
     * Get the duration
     *
     * @return the duration
     */
    public long getDuration()
    {
        return duration;
    }

    /**
     * Set the duration
     *
     * @param duration the duration to set
     */
    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public NameValuePair[] getProperties()
    {
        return properties;
    }

    public void setProperties(NameValuePair[] properties)
    {
        this.properties = properties;
    }

    @Deprecated
    public NameValuePair[] getLegacyProperties()
    {
        return legacyProperties;
    }

    @Deprecated
    public void setLegacyProperties(NameValuePair[] legacyProperties)
    {
        this.legacyProperties = legacyProperties;
    }
}
