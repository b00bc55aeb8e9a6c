package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants.SESSION_TYPE;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The periodic work of a transient event processor while a session is open: fetch and process new
 * events, publish the results gathered since the last run, and end sessions idle for longer than the
 * timeout; when no session is left the processor stops.
 */
class ScheduledTask implements RunnableTask {
    private final TransientEventProcessor processor;

    ScheduledTask(TransientEventProcessor processor) {
        this.processor = processor;
    }

    public void run() {
        if (processor.active) {
            return;
        }
        try {
            List<TransientEvent> events = processor.fetchEvents(processor.logger);
            if (events != null && !events.isEmpty()) {
                processor.processEvents(events);
            }
            List<TransientEventData> results = new ArrayList<TransientEventData>();
            processor.eventDataQueue.drainTo(results);
            if (!results.isEmpty()) {
                processor.publishEvents(results, processor.logger);
            }
        } catch (Exception e) {
            processor.logger.warn(e.getMessage(), e);
        }
        long now = TimeUtil.getCurrentTimeMillis();
        for (Map.Entry<SESSION_TYPE, LongValueKey> entry : processor.lastActivity.entrySet()) {
            String sessionId = processor.sessionIds.get(entry.getKey());
            if (sessionId != null && now - entry.getValue().getValue() > processor.timeout) {
                processor.endSession(sessionId, entry.getKey());
            }
        }
        if (processor.sessionIds.isEmpty()) {
            processor.stop();
        }
    }
}
