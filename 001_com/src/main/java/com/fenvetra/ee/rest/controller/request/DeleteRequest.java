/*
 * Declares an upload of agent, business transaction and machine event lists plus a batch
 * timestamp, on top of the sending, outcome and identity methods of MetricSink.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.BTEventData;
import com.fenvetra.ee.events.MachineEventData;
import java.util.Date;
import java.util.List;

/**
 * A request that uploads agent events.
 */
public interface DeleteRequest extends MetricSink {
    void addAgentEvents(List<AgentEventData> events);
    void addBtEvents(List<BTEventData> events);
    void addMachineEvents(List<MachineEventData> events);
    void setTimestamp(Date timestamp);
}
