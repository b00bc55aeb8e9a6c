/*
 * Mutable bean that pairs a numeric id with an ActivityParameters object; until the setters run,
 * id is 0 and parameters is null.
 */
package com.fenvetra.controller.api.dto;

public class ActivityRecord
{
    public ActivityRecord()
    {
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public ActivityParameters getParameters()
    {
        return parameters;
    }

    public void setParameters(ActivityParameters parameters)
    {
        this.parameters = parameters;
    }

    private long id;
    private ActivityParameters parameters;
}
