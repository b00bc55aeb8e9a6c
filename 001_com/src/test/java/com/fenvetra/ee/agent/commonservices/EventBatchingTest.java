/*
 * The tests drive an EventBuffer two ways: through its own periodic flush on a one-thread
 * scheduler, and by calling EventFlushTask.run directly on a buffer whose period is an hour, so
 * the scheduled flush does not interfere. The filter set up in buffer records every batch that has
 * events in offered and answers with accepting, so a test refuses batches by clearing accepting.
 * skew is what the buffer context reports as clock skew, and the context leaves local times
 * unchanged.
 */
package com.fenvetra.ee.agent.commonservices;

import static org.junit.Assert.*;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.BTEventData;
import com.fenvetra.ee.events.MachineEventData;
import com.fenvetra.ee.util.javaspecific.scheduler.ExecutorFactory;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.DefaultAgentLogger;
import com.fenvetra.ee.util.spi.ManagedProvider;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/**
 * Agent, business-transaction and machine events are queued by EventBuffer and handed on in one EventBatch per
 * flush (EventFlushTask, scheduled by the buffer on the agent's scheduler) to the batch filter that sends them;
 * a batch the filter refuses waits and is offered again.
 */
public class EventBatchingTest {
    private final AgentLogger logger = new DefaultAgentLogger("test");
    /**
     * One-thread scheduler shared by the buffer's flushes and stopped after each test.
     */
    private final ManagedProvider scheduler = ExecutorFactory.create(1, logger);
    /**
     * Batches with events, in the order the filter saw them; blocking so a test can wait for a
     * scheduled flush.
     */
    private final BlockingQueue<EventBatch> offered = new LinkedBlockingQueue<>();
    /**
     * Volatile because the filter and context read these on the scheduler thread.
     */
    private volatile boolean accepting = true;
    private volatile SkewResult skew = new SkewResult(false, false, 0L);

    @After
    public void stopScheduler() {
        scheduler.stop();
    }

    /** A buffer flushing on the scheduler every period; its filter, like the controller's, passes empty batches. */
    private EventBuffer buffer(int periodMillis) {
        EventBuffer buffer = new EventBuffer(logger, periodMillis, scheduler, new BufferContext() {
            public SkewResult getSkew() {
                return skew;
            }

            public long toServerTime(long localTime) {
                return localTime;
            }
        });
        buffer.addBatchFilter(batch -> {
            // Empty batches are accepted and not recorded, so offered holds only batches with
            // events.
            if (!batch.hasEvents()) {
                return true;
            }
            offered.add(batch);
            return accepting;
        });
        return buffer;
    }

    private static AgentEventData event(long time, String summary) {
        return new AgentEventData(time, NotificationSeverity.INFO, EventType.CUSTOM, null, summary);
    }

    private static BTEventData btEvent(String summary) {
        return new BTEventData(1000L, NotificationSeverity.WARN, EventType.CUSTOM, null, summary, 7L);
    }

    private static List<String> summaries(List<? extends AgentEventData> events) {
        List<String> result = new ArrayList<>();
        for (AgentEventData event : events) {
            result.add(event.getSummary());
        }
        return result;
    }

    @Test
    public void queuedEventsReachTheSenderAsOneBatchOnTheFlushSchedule() throws Exception {
        // A skew of 1000 is reported: times are shifted by it, so 5000 becomes 4000 and 9000
        // becomes 8000.
        skew = new SkewResult(true, false, 1000L);
        AgentEventData agent = event(5000L, "agent");
        BTEventData bt = btEvent("bt");
        MachineEventData machine = new MachineEventData(9000L, NotificationSeverity.ERROR, EventType.CUSTOM, null, "m", 3L);
        // Flushes every 200 ms; the poll below waits up to ten seconds for the first batch with
        // events.
        EventBuffer buffer = buffer(200);
        buffer.addEvent(agent);
        buffer.addBtEvent(7L, bt);
        buffer.addMachineEvent(machine);

        EventBatch batch = offered.poll(10, TimeUnit.SECONDS);
        assertNotNull("no batch flushed", batch);
        // The batch timestamp falls on a whole minute, a multiple of 60000 ms.
        assertEquals(0, batch.getTimestamp().getTime() % 60000L);
        assertEquals("[agent]", summaries(batch.getAgentEvents()).toString());
        assertEquals("[bt]", summaries(batch.getBtEvents()).toString());
        assertEquals(3L, batch.getMachineEvents().get(0).getMachineID());
        // the controller's clock is a second behind: event times are moved onto it
        assertEquals(4000L, batch.getAgentEvents().get(0).getTimestamp());
        assertEquals(8000L, batch.getMachineEvents().get(0).getTimestamp());
        // the queues were emptied: the following flushes hand on nothing
        assertNull(offered.poll(600, TimeUnit.MILLISECONDS));
    }

    @Test
    public void refusedBatchesWaitInOrderAndAtMostFiveAreKept() throws Exception {
        // An hour-long period leaves flushing to the direct run calls.
        EventBuffer buffer = buffer(3600000);
        EventFlushTask flush = new EventFlushTask(buffer);
        accepting = false;
        buffer.addEvent(event(1L, "a"));
        // Both runs offer the batch holding "a" and are refused; the third run offers it once more
        // before the new batch with "b", giving a, a, a, b.
        flush.run();
        flush.run();
        accepting = true;
        buffer.addEvent(event(2L, "b"));
        flush.run();
        List<String> order = new ArrayList<>();
        for (EventBatch batch : offered) {
            order.addAll(summaries(batch.getAgentEvents()));
        }
        assertEquals("[a, a, a, b]", order.toString());

        offered.clear();
        accepting = false;
        buffer.addEvent(event(3L, "c"));
        for (int i = 0; i < 7; i++) {
            flush.run();
        }
        // After seven refused flushes the filter has seen five batches.
        assertEquals("the oldest of five waiting batches is dropped", 5, offered.size());

        // a queue holds at most 500 events
        accepting = true;
        offered.clear();
        // 501 events are queued but the batch carries 500.
        for (int i = 0; i < 501; i++) {
            buffer.addEvent(event(i, "e" + i));
        }
        flush.run();
        assertEquals(500, offered.poll().getAgentEvents().size());
    }

    @Test
    public void limitsPerSessionAndOnTheQueueDropEventsAndWarnOnce() throws Exception {
        EventBuffer buffer = buffer(3600000);
        EventFlushTask flush = new EventFlushTask(buffer);
        // With these limits the third warning for transaction 1 is dropped and marks that
        // transaction expired, while transaction 2 is untouched.
        buffer.setBatchSize(2);
        buffer.setFlushInterval(1);
        buffer.addBtWarningEvent(1L, btEvent("b1"));
        buffer.addBtWarningEvent(1L, btEvent("b2"));
        buffer.addBtWarningEvent(1L, btEvent("b3"));
        assertTrue(buffer.isExpired(1L));
        assertFalse(buffer.isExpired(2L));
        buffer.addMachineEvent(new MachineEventData(1L, NotificationSeverity.INFO, EventType.CUSTOM, null, "m1", 1L));
        buffer.addMachineEvent(new MachineEventData(1L, NotificationSeverity.INFO, EventType.CUSTOM, null, "m2", 1L));
        // The two machine events still leave the buffer enabled; only m1 reaches the batch.
        assertTrue(buffer.isEnabled());
        // over the queue limit a warning event is not queued; the buffer reports it is full, once per half hour
        buffer.addWarningEvent(event(1L, "w1"));
        buffer.getReporter().sendWarning("w2", null);
        flush.run();
        EventBatch batch = offered.poll();
        assertEquals("[b1, b2]", summaries(batch.getBtEvents()).toString());
        assertEquals("[m1]", summaries(batch.getMachineEvents()).toString());
        // Neither w1 nor w2 is sent: the single agent event is the buffer's own WARN report, and
        // the buffer reads disabled after this flush.
        assertEquals(1, batch.getAgentEvents().size());
        assertEquals(NotificationSeverity.WARN, batch.getAgentEvents().get(0).getNotificationSeverity());
        assertFalse(buffer.isEnabled());
        // the session counts start again after a flush
        assertFalse(buffer.isExpired(1L));

        // While disabled, added events reach no batch; after enable, new events are sent again.
        buffer.disable();
        buffer.addEvent(event(1L, "off"));
        buffer.addBtEvent(1L, btEvent("off"));
        flush.run();
        assertTrue(offered.isEmpty());
        buffer.enable();
        buffer.addEvent(event(1L, "on"));
        flush.run();
        assertEquals("[on]", summaries(offered.poll().getAgentEvents()).toString());
    }
}
