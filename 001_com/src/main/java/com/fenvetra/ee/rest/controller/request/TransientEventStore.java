/*
 * Declares a delete request that also carries a list of transient events and an event date, set
 * and read through plain accessors.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.TransientEventData;

import java.util.Date;
import java.util.List;

public interface TransientEventStore extends DeleteRequest {


    public void setTransientEvents(List<TransientEventData> events);

    public List<TransientEventData> getTransientEvents();

    public void setEventDate(Date date);
}
