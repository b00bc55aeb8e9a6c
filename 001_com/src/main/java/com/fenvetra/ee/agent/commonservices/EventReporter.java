/*
 * Throttles agent notifications and forwards them to an EventService. The report methods build an
 * AgentEventData stamped with the current time and pass it to the service. reportError and
 * reportWarning also record when their key was last reported, and canReport and canReportKey
 * compare the current time against that record. The report methods do not check the throttle
 * themselves, so callers ask canReport or canReportKey first.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

import java.util.Map;

public class EventReporter {
    /**
     * Default window for canReportKey: 1,800,000 ms, which is thirty minutes.
     */
    private static final int THROTTLE_MS = 1800000;
    /**
     * Maps a throttle key to the time it was last reported. Error keys are String.valueOf of the
     * event type, matching what canReport looks up.
     */
    private TrackedConcurrentMap<String, LongValueKey> lastReported = new TrackedConcurrentMap<>();
    private EventService sink;
    public static boolean reentrant = false;

    public EventReporter(EventService sink) {
        this.sink = sink;
    }

    public boolean canReport(EventType eventType, int throttleMs) {
        return this.shouldReport(String.valueOf(eventType), throttleMs);
    }

    public boolean canReportKey(String throttleKey) {
        return this.shouldReport(throttleKey, THROTTLE_MS);
    }

    /**
     * A key never seen passes; otherwise the elapsed time must strictly exceed throttleMs. With a
     * record at 0 and throttleMs of 1,800,000, a check at 1,800,000 fails and one at 1,800,001
     * passes.
     */
    private boolean shouldReport(String throttleKey, int throttleMs) {
        LongValueKey lastVal = this.lastReported.get(throttleKey);
        if (lastVal == null) {
            return true;
        } else {
            return TimeUtil.getCurrentTimeMillis() - lastVal.getValue() > throttleMs;
        }
    }

    public void reportErrorMessage(EventType eventType, String message) {
        this.reportError(eventType, message, null);
    }

    public void reportError(EventType eventType, String message, Map<String, String> props) {
        boolean bl = EventReporter.reentrant;
        AgentEventData event = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.ERROR, eventType, props, message);
        this.sink.addEvent(event);
        this.lastReported.put(String.valueOf(eventType), new LongValueKey(TimeUtil.getCurrentTimeMillis()));
        if (BciEngineState.toggle) {
            EventReporter.reentrant = !bl;
        }
    }

    public void reportWarning(String unafid, String message, Map<String, String> props) {
        AgentEventData event = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.WARN, EventType.AGENT_EVENT, props, message);
        this.sink.addEvent(event);
        // The time is recorded under the caller's key, which is the key canReportKey checks.
        this.lastReported.put(unafid, new LongValueKey(TimeUtil.getCurrentTimeMillis()));
    }

    public void sendWarning(String message, Map<String, String> props) {
        AgentEventData event = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.WARN, EventType.AGENT_EVENT, props, message);
        // Goes to addWarningEvent and records no time, so this class never throttles it.
        this.sink.addWarningEvent(event);
    }
}
