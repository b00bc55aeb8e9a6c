/*
 * Tests static state of the agent's monitoring services. The first test turns reporting on with a
 * recorder and a fresh monitor, records a value for two classes twice each, expects both class
 * names among the monitor's recorded types, and then restores the static state in finally. The
 * second registers a class object, builds a ConfigurableMonitorService over a stub kernel and
 * checks that the class object is dropped and that the pending count matches the object names.
 */
package com.fenvetra.ee.agent.appagent.services;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;

public class AgentMonitorTest {

    @Test
    public void eachNewMetricReachesTheRecorderWhileReportingIsOn() {
        // The recorder is static, so the current one is saved here and put back in finally.
        ExecutionRecorder before = AgentMonitor.getExecutionRecorder();
        MetricRegistry registry = new MetricRegistry();
        try {
            new ReportingService();
            AgentMonitor.ensureRecorder();
            AgentMonitor.setEnabled(true);
            RetransformingThreadMonitor monitor = new RetransformingThreadMonitor();
            AgentMonitor.getMonitorService().setMonitor(monitor);
            registry.recordValue("jdbc", "com.example.OrderDao", "find", 1);
            registry.recordValue("jdbc", "com.example.UserDao", "load", 2);
            registry.recordValue("jdbc", "com.example.OrderDao", "find", 1);
            registry.recordValue("jdbc", "com.example.UserDao", "load", 2);
            assertEquals("both events recorded",
                    new HashSet<String>(Arrays.asList("com.example.OrderDao", "com.example.UserDao")),
                    monitor.getRecordedTypes());
        } finally {
            registry.stop();
            AgentMonitor.getMonitorService().resetMonitor();
            AgentMonitor.resetState();
            AgentMonitor.setExecutionRecorder(before);
        }
    }

    @Test
    public void classObjectsDroppedForANewIncludedClassListLeaveThePendingCount() {
        ConfigurableMonitorService.registerClassObject(new Object());
        new ConfigurableMonitorService((AgentContext) stub(AgentRuntime.class), new HashMap<String, String>());
        assertEquals(0, ConfigurableMonitorService.getClassObjectNames().size());
        // The pending count must equal the number of object names, so the dropped class object no
        // longer counts.
        assertEquals(ConfigurableMonitorService.getObjectNames().size(),
                ConfigurableMonitorService.getPendingCount().get());
    }

    /** A kernel answering each call with a like stub (interfaces) or null; it has no engine. */
    private static Object stub(Class<?> type) {
        // getComponentFor is singled out to answer null even when its return type is an interface.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
                method.getReturnType().isInterface() && !method.getName().equals("getComponentFor")
                        ? stub(method.getReturnType()) : null);
    }
}
