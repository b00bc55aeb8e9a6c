/*
 * Checks that the hotspot snapshot service schedules its periodic flush once while running,
 * cancels it on stop and schedules a fresh one when started again. A wrapping scheduler passes
 * every call through to the agent's own slice provider and records each result of getSlice, so the
 * test can count how often the service scheduled and ask each result whether it was cancelled. The
 * service is built on a fresh engine and a snapshot manager given a null second argument.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineService;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.ValueCallable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The hotspot service's periodic flush, on the scheduler the kernel gives it. */
public class HotspotSnapshotServiceTest {

    // the agent's scheduler, noting the periodic tasks asked of it
    private static class NotingScheduler implements SliceProvider {
        /**
         * Every call is passed to this provider, so the recorded results are the real scheduled
         * tasks and their cancelled state is real.
         */
        final SliceProvider real = ConfigurationRegistry.getSliceProvider();
        /**
         * Results of getSlice in call order: index 0 comes from the first start, index 1 from the
         * restart. Only getSlice records; the other three scheduling methods pass through
         * unrecorded.
         */
        final List<PendingResult> slices = new ArrayList<PendingResult>();

        public PendingResult getSlice(RunnableTask task, long start, long end, AgentTimeUnit unit) {
            // Delegates first and records the very object returned, which is the one the service
            // later cancels.
            PendingResult slice = real.getSlice(task, start, end, unit);
            slices.add(slice);
            return slice;
        }

        public PendingResult getRollup(RunnableTask task, long start, long end, AgentTimeUnit unit) {
            return real.getRollup(task, start, end, unit);
        }

        public PendingResult getSliceSince(RunnableTask task, long start, AgentTimeUnit unit) {
            return real.getSliceSince(task, start, unit);
        }

        public PendingResult getSnapshotSince(ValueCallable task, long start, AgentTimeUnit unit) {
            return real.getSnapshotSince(task, start, unit);
        }

        public void start() {
            real.start();
        }

        public void stop() {
            real.stop();
        }
    }

    @Test
    public void flushIsScheduledAgainWhenRestartedAfterAStop() {
        BciEngineService engine = new BciEngineService();
        NotingScheduler scheduler = new NotingScheduler();
        HotspotSnapshotService service = new HotspotSnapshotService(engine, new HotspotSnapshotManager(engine, null), scheduler);

        service.start();
        // A second start while running must not schedule again, so the count stays at one.
        service.start();
        assertEquals("scheduled once while running", 1, scheduler.slices.size());
        service.stop();
        // Stopping must cancel the task scheduled by the first start.
        assertTrue(scheduler.slices.get(0).isCancelled());

        service.start();
        try {
            assertEquals("scheduled again", 2, scheduler.slices.size());
            assertFalse(scheduler.slices.get(1).isCancelled());
        } finally {
            // Stops in finally so the periodic task scheduled on the shared provider does not keep
            // running after a failed assertion.
            service.stop();
        }
    }
}
