package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;

/**
 * Reports a configuration error the agent ran into as a warning event for the controller.
 */
public final class ErrorEventPublisher {
    private static final ErrorEventPublisher instance = new ErrorEventPublisher();
    private volatile EventService events;

    private ErrorEventPublisher() {
    }

    public static ErrorEventPublisher getInstance() {
        return instance;
    }

    /** The agent's event buffer, handed over when the kernel creates it. */
    public void setEventService(EventService events) {
        this.events = events;
    }

    public String formatMessage(String prefix, String detail) {
        return detail == null ? prefix : prefix + detail;
    }

    public void publish(String text) {
        if (events != null) {
            events.addWarningEvent(new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.WARN,
                    EventType.AGENT_EVENT, null, text));
        }
    }
}
