/*
 * A mutable holder that pairs one EventSummary with one AgentConfig so both can be passed or
 * returned as a single value. It has no validation, copying or equality logic of its own.
 */
package com.fenvetra.ee.controller.api.dto.memory;

import com.fenvetra.controller.api.dto.AgentConfig;
import com.fenvetra.controller.api.dto.EventSummary;

public class EventSummaryAgentConfigPair  {
    private EventSummary eventSummary;
    private AgentConfig agentConfig;
    public EventSummary getEventSummary() {
        return eventSummary;
    }

    public void setEventSummary(EventSummary eventSummary) {
        this.eventSummary = eventSummary;
    }

    public AgentConfig getAgentConfig() {
        return agentConfig;
    }
    public void setAgentConfig(AgentConfig agentConfig) {
        this.agentConfig = agentConfig;
    }

}
