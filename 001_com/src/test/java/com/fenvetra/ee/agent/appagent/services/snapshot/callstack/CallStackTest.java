/*
 * Follows CallStackCollector's task from scheduling to cancellation and checks CpuTimeState's
 * reset, using dynamic-proxy stubs for everything the collector touches. The first test puts a
 * stubbed config manager into the shared TransactionMonitorContext by reflection before the
 * collector is built. It sets that field back to null in finally, so later tests do not see the
 * stub.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.util.spi.ManagedProvider;
import com.fenvetra.ee.util.spi.PendingResult;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import org.junit.Test;

/** The call stack collector's sampling task and the block, wait and CPU times the sampler hands its stacks. */
public class CallStackTest {

    /**
     * Implements one interface with the handler answering every call. A null answer to a method
     * returning a primitive makes the proxy throw NullPointerException, so the handlers below
     * return booleans where needed.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, InvocationHandler answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, answer);
    }

    @Test
    public void samplingTaskIsAliveFromItsScheduleUntilItIsCancelled() throws Exception {
        // the transaction's classes read the component id of the configuration channel when they load
        TransactionMonitorContext monitor = TransactionMonitorService8.getConstantsHolder();
        // configManager is a private field; renaming it makes this lookup throw
        // NoSuchFieldException.
        Field configManager = TransactionMonitorContext.class.getDeclaredField("configManager");
        configManager.setAccessible(true);
        IConfigurationChannel channel = stub(IConfigurationChannel.class, (proxy, method, args) -> null);
        configManager.set(monitor, stub(IConfigManager.class, (proxy, method, args) -> channel));
        try {
            final boolean[] cancelled = {false};
            // Calling cancel sets the flag, and any method with a boolean result returns it, so
            // the future reports cancellation only after cancel.
            final PendingResult future = stub(PendingResult.class, (proxy, method, args) -> {
                if (method.getName().equals("cancel")) {
                    cancelled[0] = true;
                }
                return method.getReturnType() == boolean.class ? cancelled[0] : null;
            });
            // getSlice hands back the stubbed future, so scheduling goes through it. Other boolean
            // methods answer false and the rest answer null.
            ManagedProvider executor = stub(ManagedProvider.class, (proxy, method, args) ->
                    method.getName().equals("getSlice") ? future
                            : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
            // a transaction with no HTTP call info (the only thing the collector asks of it)
            TransactionContext transaction = stub(TransactionContext.class, (proxy, method, args) -> null);
            CallStackCollector collector = new CallStackCollector(transaction, CallStackMode.DEFAULT,
                    new CallStack(0L, new StackTraceElement[0]), null, 10, SnapshotRecorder.CpuTimeCapture.NONE,
                    executor, new CallStackSettings("", 10));

            assertFalse("not scheduled yet", collector.isTaskAlive());
            collector.startCollecting(10, null);
            assertTrue("scheduled and running", collector.isTaskAlive());
            // Shutdown must cancel the future, which the flag records, and the task then reports
            // not alive.
            collector.shutdown();
            assertTrue(cancelled[0]);
            assertFalse("cancelled", collector.isTaskAlive());
        } finally {
            configManager.set(monitor, null);
        }
    }

    @Test
    public void cpuTimeResetClearsAllThreeTimes() {
        CpuTimeState times = new CpuTimeState(null);
        // Distinct non-zero values make any time the reset misses show up in the assertions below.
        times.onSample(3L, 5L, 7L);
        times.reset();
        CallStack stack = new CallStack(1L, new StackTraceElement[0]);
        times.applyTo(stack);
        assertEquals(0L, stack.getBlockTime());
        assertEquals(0L, stack.getWaitTime());
        assertEquals(0L, stack.getCpuTime());
    }
}
