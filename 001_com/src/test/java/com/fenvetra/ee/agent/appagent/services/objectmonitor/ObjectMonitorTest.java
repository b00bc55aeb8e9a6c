/*
 * Three independent checks of the object monitor's memory side. One lets a tracked StringBuilder
 * be collected and then reads CachedObjectInfo's debug description. One reads MemoryCacheMonitor's
 * private probe object by reflection around enable and disable. One starts MemoryMonitorController
 * on proxy stubs and tracks and untracks collections. Static flags changed along the way are put
 * back in finally blocks, so other tests see their prior values.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.services.bciengine.AgentContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineService;
import com.fenvetra.ee.agent.appagent.services.bciengine.CacheRuleSource;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CachedObjectInfo;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.DebugFlags;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCacheMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionCaptureManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.MemoryMonitorController;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import org.apache.log4j.Logger;
import org.junit.Test;

/** The object monitor's memory side: tracked-object descriptions, cache probes and collection tracking. */
public class ObjectMonitorTest {

    @Test
    public void collectedObjectIsDescribedByItsClassWhileDebugLogging() throws Exception {
        // The builder is referenced only from the info, so the null assertion below holds only if
        // the info does not keep it strongly reachable.
        CachedObjectInfo info = new CachedObjectInfo(new StringBuilder("cache"), "name", "display", "id",
                Collections.<String, String>emptyMap(), Long.valueOf(1L), ApplicationDiagnosticDataType.MEMORY);
        // System.gc is only a request, so it is retried up to 100 times, 10 ms apart, about one
        // second at most, until the object is gone.
        for (int i = 0; i < 100 && info.getObject() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull("the tracked object was collected", info.getObject());
        boolean debug = DebugFlags.debugLoggingEnabled;
        DebugFlags.debugLoggingEnabled = true;
        try {
            assertTrue(info.toString().contains(StringBuilder.class.getName()));
        } finally {
            DebugFlags.debugLoggingEnabled = debug;
        }
    }

    @Test
    public void cacheProbesRunWhileEnabledAndStopWhenDisabled() throws Exception {
        MemoryCacheMonitor monitor = new MemoryCacheMonitor(Logger.getLogger(ObjectMonitorTest.class),
                new BciEngineService(), ConfigurationRegistry.getSliceProvider());
        // The names cacheAgent and stopped must match the private fields. Renaming either makes
        // getDeclaredField throw NoSuchFieldException.
        Field agent = MemoryCacheMonitor.class.getDeclaredField("cacheAgent");
        agent.setAccessible(true);
        Object probes = agent.get(monitor);
        Field stopped = probes.getClass().getDeclaredField("stopped");
        stopped.setAccessible(true);

        monitor.enable();
        assertFalse("enabled monitoring runs the probes", stopped.getBoolean(probes));
        monitor.disable();
        assertTrue("disabled monitoring stops the probes", stopped.getBoolean(probes));
    }

    @Test
    public void startedCollectionMonitoringTakesTrackedAndUntrackedObjects() {
        // Every event-service call answers null. A method returning a primitive would make the
        // proxy throw NullPointerException.
        EventService events = (EventService) Proxy.newProxyInstance(EventService.class.getClassLoader(),
                new Class<?>[] {EventService.class}, (proxy, method, args) -> null);
        AgentContext registry = new AgentContext(new CacheRuleSource(null), null);
        // Whatever the controller asks of the engine, it gets this AgentContext back.
        BciEngine engine = (BciEngine) Proxy.newProxyInstance(BciEngine.class.getClassLoader(),
                new Class<?>[] {BciEngine.class}, (proxy, method, args) -> registry);
        MemoryMonitorController.initialize(null, events, engine, null, null);
        CollectionCaptureManager.setInstrumentationDisabled(true); // start() then leaves the class hooks alone
        MemoryMonitorController.start();
        try {
            // No assertion follows: the test passes as long as both track forms and both untrack
            // forms run without throwing.
            MemoryMonitorController.track(new ArrayList<Object>());
            MemoryMonitorController.track(new ArrayList<Object>(), "label");
            MemoryMonitorController.untrack(new HashMap<Object, Object>());
            MemoryMonitorController.untrack(new HashMap<Object, Object>(), "label");
        } finally {
            MemoryMonitorController.running.set(true);
            // Turning instrumentation back on keeps the disabled flag from leaking into later
            // tests.
            CollectionCaptureManager.setInstrumentationDisabled(false);
        }
    }
}
