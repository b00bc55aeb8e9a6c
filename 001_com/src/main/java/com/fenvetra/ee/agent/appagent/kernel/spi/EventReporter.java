/*
 * Sends agent events: named events with string properties, with or without an extra boolean, and
 * notifications carrying a summary, severity and event type; it also exposes the underlying event
 * service handle.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.agent.commonservices.EventService;

import java.util.Map;

public interface EventReporter {
    public EventService getServiceHandle();

    public void postEvent(String name, Map<String, String> properties, boolean flag);

    public void postSimpleEvent(String name, Map<String, String> properties);

    public void postNotification(String summary, NotificationSeverity severity, EventType eventType, Map<String, String> properties);
}
