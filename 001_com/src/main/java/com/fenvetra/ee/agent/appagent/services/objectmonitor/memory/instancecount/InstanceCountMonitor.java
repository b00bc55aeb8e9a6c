/*
 * Keeps the set of counted class names in step with a wanted set. Each state change (monitoring on
 * or off, suspend, resume, a new class list, new tracker configurations) calls refresh. refresh
 * builds the wanted names, stops counting those no longer wanted, starts those newly wanted, and
 * records the result. The wanted names are the registry's active names plus the configured names
 * up to the configured maximum, and they are empty while monitoring is off or suspended. Each
 * public method is synchronized, so refresh and the counted set are touched only under this
 * monitor's lock.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.controller.api.dto.ClassFieldDefinition;
import com.fenvetra.controller.api.dto.POJOObjectConfiguration;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.CacheConfigRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationEntry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationInfo;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.ObjectMemoryMonitor;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.controller.api.dto.memory.InstanceTrackerConfiguration;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Counts the instances of the classes the controller's instance trackers name (registered by class name, so that
 * the counting interceptor finds their id) and of the classes the configuration property lists, at most
 * {@link InstanceCountConfig#getMaxClasses()} of those. Counting runs while instance monitoring is on and the
 * service is not suspended; classes that drop out stop being counted.
 */
public class InstanceCountMonitor {
    private final InstanceCountManager counter;
    /**
     * The names the counter is counting as of the last refresh; this is the baseline each refresh
     * compares against.
     */
    private final Set<String> counted = new HashSet<String>();
    /**
     * Stays the default until applyConfig is first called.
     */
    private InstanceCountConfig config = InstanceCountConfig.DEFAULT;
    private boolean monitoring;
    private boolean suspended;

    public InstanceCountMonitor(IConfigurationChannel configChannel, SliceProvider scheduler,
            ObjectMemoryMonitor memoryMonitor, EventService eventService, BciEngine engine) {
        this.counter = new InstanceCountManager(engine);
    }

    public synchronized void enableMonitoring() {
        monitoring = true;
        refresh();
    }

    public synchronized void disableMonitoring() {
        monitoring = false;
        refresh();
    }

    public synchronized void suspend() {
        suspended = true;
        refresh();
    }

    public synchronized void resume() {
        suspended = false;
        refresh();
    }

    /**
     * @param classNames the classes to count, comma separated
     */
    public synchronized void applyConfig(String classNames) {
        Set<String> names = new HashSet<String>();
        // Blank entries are dropped and duplicates collapse: "a, b,,a " gives {a, b}.
        for (String name : classNames.split(",")) {
            if (name.trim().length() > 0) {
                names.add(name.trim());
            }
        }
        config = new InstanceCountConfig(names);
        refresh();
    }

    /**
     * Registers the trackers by the name of their class; trackers no longer sent are dropped.
     */
    public synchronized void applyConfigurations(InstanceTrackerConfiguration[] configurations) {
        Set<Long> ids = new HashSet<Long>(configurations.length);
        for (InstanceTrackerConfiguration tracker : configurations) {
            POJOObjectConfiguration pojo = tracker.getPojoClass();
            ClassFieldDefinition classField = pojo == null ? null : pojo.getClassField();
            // A tracker without a class name is skipped, and its id is left out of the set passed
            // to removeStale.
            if (classField == null || classField.getClassName() == null) {
                continue;
            }
            ids.add(tracker.getId());
            CacheConfigRegistry.registerByName(new ConfigurationEntry(tracker.getId(), tracker.isEnabled(),
                    tracker.isEnabled(), ConfigurationInfo.Type.INSTANCE_TRACKER), classField.getClassName());
        }
        CacheConfigRegistry.removeStale(ids, ConfigurationInfo.Type.INSTANCE_TRACKER);
        refresh();
    }

    private void refresh() {
        Set<String> wanted = new HashSet<String>();
        if (monitoring && !suspended) {
            // Registry names are added without limit; the maximum applies only to the configured
            // names.
            wanted.addAll(CacheConfigRegistry.getActiveNames());
            int configured = 0;
            for (String name : config.getClassNames()) {
                // With a maximum of 2 and the names {a, b, c}, only two are added, and which two
                // depends on HashSet iteration order.
                if (configured >= config.getMaxClasses()) {
                    break;
                }
                wanted.add(name);
                configured++;
            }
        }
        // Example: counted {A, B} and wanted {B, C} give stop {A} and start {C}; B is left running
        // untouched.
        Set<String> stop = new HashSet<String>(counted);
        stop.removeAll(wanted);
        Set<String> start = new HashSet<String>(wanted);
        start.removeAll(counted);
        // Empty differences make no counter call, so a refresh that changes nothing leaves
        // counting alone.
        if (!stop.isEmpty()) {
            counter.stopInstanceCounting(stop);
        }
        if (!start.isEmpty()) {
            counter.startInstanceCounting(start);
        }
        // counted is replaced only after both counter calls return, so a throw leaves the previous
        // baseline in place.
        counted.clear();
        counted.addAll(wanted);
    }
}
