/*
 * Abstract application configuration object holding a cron expression, a description and display
 * properties as strings, null until set. Each subclass supplies deepCopy, which returns a copy
 * tied to the given application.
 */
package com.fenvetra.controller.api.dto;

public abstract class Schedule extends AAppConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given; nothing in this class parses or validates the expression.
     */
    private String cronExpr;
    private String desc;
    private String displayProperties;

    public abstract Schedule deepCopy(Application application);

    public String getCronExpr()
    {
        return cronExpr;
    }

    public void setCronExpr(String cronExpr)
    {
        this.cronExpr = cronExpr;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getDisplayProperties()
    {
        return displayProperties;
    }

    public void setDisplayProperties(String displayProperties)
    {
        this.displayProperties = displayProperties;
    }
}
