/*
 * Joins log monitoring and object-monitoring operations under one MemoryMonitor service. The
 * constructor builds a LogUploadManager and an ObjectMonitorOperations from the injected
 * collaborators. start and stop pass the call to both of them, log monitoring first. The getters
 * expose these two objects under the MemoryMonitor interfaces.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.AgentService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.logmonitoring.LogUploadManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.ObjectMemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.LogOperations;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.MonitorDelegate;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.ObjectMonitorOperations;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.OperationHandler;
import com.fenvetra.ee.agent.commonservices.EventService;
import org.apache.log4j.Logger;

public class ObjectMonitorService2 extends MemoryMonitor {
    private static final String encodedStrings = "".intern();
    private final Logger logger = Logger.getLogger(encodedStrings);
    private LogUploadManager logMonitor;
    /**
     * Created once in the constructor and returned as-is by getOperationsManager, so every caller
     * shares this one instance.
     */
    private ObjectMonitorOperations operationsManager;

    /**
     * The AgentService looked up here is kept only in a local variable. Both collaborators are
     * built before the object is returned, so start and stop can use them at once.
     */
    public ObjectMonitorService2(ObjectMemoryMonitor sizeFetcher, SliceProvider sliceProvider, EventService eventService, BciEngine bciEngine, AgentRuntime agentRuntime) {
        AgentService agentService = (AgentService) agentRuntime.getComponentFor(AgentService.class);
        logMonitor = new LogUploadManager(agentRuntime);
        operationsManager = new ObjectMonitorOperations(sizeFetcher, sliceProvider, eventService, bciEngine, agentRuntime);
    }

    @Override
    public LogOperations getLogMonitoringOperations() {
        return this.logMonitor;
    }

    /**
     * Starts log monitoring before the operations manager. stop below keeps the same order.
     */
    @Override
    public void start() {
        logMonitor.start();
        operationsManager.start();
    }

    @Override
    public void stop() {
        logMonitor.stop();
        operationsManager.stop();
    }

    /**
     * Returns the same LogUploadManager as getLogMonitoringOperations. For both getters to
     * compile, that class must implement LogOperations and MonitorDelegate.
     */
    @Override
    public MonitorDelegate getLogMonitoring() {
        return logMonitor;
    }

    @Override
    public OperationHandler getOperationsManager() {
        return this.operationsManager;
    }

}
