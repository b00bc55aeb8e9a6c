/*
 * Keeps two counters of refused captures: one is cleared each reset period, the other only when it
 * is reported or fully reset. report posts the since-report count as an info-level diagnostics
 * event whose single detail maps the interval minutes to the count. It also logs that count with
 * the owner's description.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.Counter;

import java.util.HashMap;
import java.util.Map;

/*
 * Counts the transactions whose call stack the manager refused to capture: per reset period, and since the
 * last report, which goes to the event service as an agent diagnostics event.
 */
class SampleCollector {
    private final EventService eventService;
    private final AbstractCallStackManager owner;
    private final Counter refusedInPeriod = new ConcurrentInteger(0);
    private final Counter refusedSinceReport = new ConcurrentInteger(0);

    SampleCollector(EventService eventService, AbstractCallStackManager owner) {
        this.eventService = eventService;
        this.owner = owner;
    }

    void discardPending() {
        refusedInPeriod.incrementAndGet();
        refusedSinceReport.incrementAndGet();
    }

    /**
     * Clears only the period counter, so refusals already counted still wait for the next report.
     */
    void releaseSamples() {
        refusedInPeriod.setValue(0);
    }

    void resetSamples() {
        refusedInPeriod.setValue(0);
        refusedSinceReport.setValue(0);
    }

    void report() {
        int refused = refusedSinceReport.getValue();
        if (refused <= 0) {
            return;
        }
        // Subtracts the value read instead of zeroing, so refusals counted between the read and
        // this line are kept for the next report; e.g. if 5 were read and 2 more arrived, 2
        // remain.
        refusedSinceReport.subtractAndGet(refused);
        Map<String, String> details = new HashMap<String, String>();
        details.put(String.valueOf(AbstractCallStackManager.getIntervalMinutes()), String.valueOf(refused));
        AbstractCallStackManager.getLogger().info(owner + " " + refused);
        eventService.addEvent(new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.INFO,
                EventType.AGENT_DIAGNOSTICS, details, owner.toString()));
    }
}
