/*
 * Reports the diagnostics an AgentDiagnostics owner has collected as one warning event per run,
 * then logs the owner's pending diagnostic entries. Each run swaps both owner holders for new
 * empty maps before reading them, so entries added during the run go into the next batch. Every
 * event spans from the owner's lastEventTime to the time taken at the start of the run, and
 * lastEventTime then moves to that time, so consecutive events cover adjacent intervals. With a
 * period of 60, the fifteenth run and later ones call AgentDiagnostics.reschedule with 300.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.PropertyMapDto;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.DiagnosticEntry;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.EventServices;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

import java.util.Iterator;
import java.util.Map;

class DiagnosticsTask implements RunnableTask
{
    private final AgentDiagnostics owner;
    /**
     * Counts completed runs; it is only compared against 15 to decide when to reschedule.
     */
    private int runCount = 0;
    private long periodSeconds;
    private static final String[] strings = { decode(""), decode(""), decode("") };

    DiagnosticsTask(AgentDiagnostics owner, long period)
    {
        this.owner = owner;
        this.periodSeconds = period;
    }

    public void run() {
        // Swapping in a new map before reading means this batch is reported once and writes made
        // from now on go to the next batch.
        TrackedConcurrentMap diagData = (TrackedConcurrentMap)AgentDiagnostics.diagnosticsHolder(this.owner).getAndSet(new TrackedConcurrentMap());
        long stopTime = AgentDiagnostics.currentTime(this.owner);
        // An empty batch sends no event, but lastEventTime still advances below, so the next
        // event's window starts after this quiet interval.
        if (!diagData.isEmpty2()) {
            Map map = MetricMaps.toMap(diagData);
            Map items = EventServices.getInstance().getPropertyMapper().convert(new PropertyMapDto(map));
            if (this.owner.logger.isDebugEnabled()) {
                this.owner.logger.debug(strings[1] + items);
            }
            AgentEventData eventData = new AgentEventData(this.owner.lastEventTime, NotificationSeverity.WARN, EventType.AGENT_DIAGNOSTICS, items, strings[0]);
            eventData.setEndTime(stopTime);
            eventData.setSubType(strings[0]);
            AgentDiagnostics.eventSink(this.owner).addEvent(eventData);
        }
        this.owner.lastEventTime = stopTime;
        this.runCount += 1;
        // Example: with period 60, runCount reaches 15 after fifteen runs, so reschedule is called
        // with 300.
        if ((this.periodSeconds == 60L) && (this.runCount >= 15L)) {
            AgentDiagnostics.reschedule(this.owner, 300L);
        }
        logPendingEntries();
    }

    private void logPendingEntries()
    {
        boolean compatibilityMode = BTPerformanceCounterType.compatibilityMode;
        // Same swap as above, so each pending entry is logged by one run only.
        TrackedConcurrentMap map = (TrackedConcurrentMap)AgentDiagnostics.pendingHolder(this.owner).getAndSet(new TrackedConcurrentMap());
        if (map.size() > 0)
        {
            this.owner.logger.info(strings[2]);

            Iterator iterator = map.values2().iterator();
            while (iterator.hasNext())
            {
                DiagnosticEntry currEntry = (DiagnosticEntry) iterator.next();
                this.owner.logger.info(currEntry.toString());
                // In compatibility mode only the first entry from the iterator is logged.
                if (compatibilityMode) {
                    break;
                }
            }
        }
    }

    // Reverses the XOR obfuscation of an embedded string literal.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Position i uses key index i % 5, so characters 0, 5 and 10 share one key.
            switch (i % 5)
            {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
