package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.commonservices.EventService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The object monitor service's collections monitor: made with the service's event service when the service starts,
 * running until the manual collection monitoring stops it.
 */
public class CollectionsMonitor {
    private final EventService eventService;
    private final AtomicBoolean running = new AtomicBoolean(true);

    public CollectionsMonitor(EventService eventService) {
        this.eventService = eventService;
    }

    public void stop() {
        running.set(false);
    }
}
