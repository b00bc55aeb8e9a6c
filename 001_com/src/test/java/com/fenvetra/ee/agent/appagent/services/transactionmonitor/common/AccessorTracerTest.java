/*
 * Checks that an accessor trace whose class instrumentation fails is reported FAILED, and that
 * ending it through purgeObjects removes its status instead of reporting success. The tracer runs
 * on the agent's shared slice provider, with fresh instance-count and memory-cache managers around
 * a bare engine and null for two collaborators. It is started before scheduling and stopped at the
 * end.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvetra.controller.api.dto.ActivityTraceTarget;
import com.fenvetra.controller.api.dto.ActivityTraceTargetType;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCacheManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountManager;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;

/** The accessor trace of a monitored object's operation: how its status is reported. */
public class AccessorTracerTest {

    @Test
    public void traceWhoseInstrumentationFailedStaysFailedWhenItEnds() {
        // an engine not yet given its service context has no rule registry: instrumenting the class fails
        BciEngineService engine = new BciEngineService();
        AccessorTracer tracer = new AccessorTracer(ConfigurationRegistry.getSliceProvider(), null,
                new InstanceCountManager(engine), null, new MemoryCacheManager(engine), engine);
        tracer.start();
        // Operation statuses are keyed by the last value, 42.
        ActivityTraceTarget target = new ActivityTraceTarget(ActivityTraceTargetType.COLLECTION_ADD_ACCESSOR, 5L,
                "java.util.ArrayList", 42L);
        // The target is scheduled with the value 60000.
        tracer.schedule(Collections.singletonMap(target, Integer.valueOf(60000)));

        // The failure is already visible when schedule returns; the test does not wait.
        assertEquals(AppAgentOperationStatus.FAILED, tracer.getOperationStatuses().get(Long.valueOf(42L)));
        tracer.purgeObjects(); // collection tracking turned off ends the trace
        Map<Long, AppAgentOperationStatus> after = tracer.getOperationStatuses();
        assertNull("a failed trace is not reported successful", after.get(Long.valueOf(42L)));
        tracer.stop();
    }
}
