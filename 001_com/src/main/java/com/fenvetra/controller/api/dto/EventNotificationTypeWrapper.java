/*
 * Wraps an event type and subtype as two strings, set through the two-argument constructor or the
 * setters.
 */
package com.fenvetra.controller.api.dto;

public class EventNotificationTypeWrapper implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String eventType;
    private String subType;

    /**
     * Leaves both strings null, for code that fills the object through its setters.
     */
    public EventNotificationTypeWrapper()
    {
    }

    public EventNotificationTypeWrapper(String eventType, String subType)
    {
        this.eventType = eventType;
        this.subType = subType;
    }

    public String getEventType()
    {
        return eventType;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    public String getSubType()
    {
        return subType;
    }

    public void setSubType(String subType)
    {
        this.subType = subType;
    }
}
