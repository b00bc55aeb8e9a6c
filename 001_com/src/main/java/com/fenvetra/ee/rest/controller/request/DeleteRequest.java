package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.AgentEventData;
import java.util.Date;
import java.util.List;

/**
 * A request that uploads agent events.
 */
public interface DeleteRequest extends MetricSink {
    <T extends AgentEventData> void setEvents(List<T> events);
    void setTimestamp(Date timestamp);
}
