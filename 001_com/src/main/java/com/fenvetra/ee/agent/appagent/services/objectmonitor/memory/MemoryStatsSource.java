package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.memory.MemoryStats;

import java.util.Collections;

/**
 * The memory monitor's statistics sink: each tracked measurement of the calculators goes to the controller as a
 * memory event (its name, size, objects visited and time taken).
 */
public class MemoryStatsSource implements MemoryStats {
    private final EventService eventService;

    public MemoryStatsSource(EventService eventService) {
        this.eventService = eventService;
    }

    public void onMeasured(String name, long bytes, int objectCount, long elapsedMillis) {
        if (eventService == null) {
            return;
        }
        eventService.addEvent(new AgentEventData(System.currentTimeMillis(), NotificationSeverity.INFO, EventType.MEMORY,
                Collections.<String, String>emptyMap(), name + " " + bytes + " " + objectCount + " " + elapsedMillis));
    }
}
