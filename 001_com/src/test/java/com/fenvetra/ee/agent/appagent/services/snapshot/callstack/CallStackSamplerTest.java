package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The block, wait and CPU times the call stack sampler hands its stacks. */
public class CallStackSamplerTest {

    @Test
    public void resetClearsAllThreeTimes() {
        CpuTimeState times = new CpuTimeState(null);
        times.onSample(3L, 5L, 7L);
        times.reset();
        CallStack stack = new CallStack(1L, new StackTraceElement[0]);
        times.applyTo(stack);
        assertEquals(0L, stack.getBlockTime());
        assertEquals(0L, stack.getWaitTime());
        assertEquals(0L, stack.getCpuTime());
    }
}
