package com.fenvetra.ee.agent.appagent.services;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class AgentMonitorTest {

    @Test
    public void everyMetricSeenAgainReachesTheRecorderWhileReportingIsOn() {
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
}
