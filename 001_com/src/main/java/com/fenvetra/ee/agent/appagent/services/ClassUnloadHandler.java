/*
 * Reacts to classes by dropping their per-class data. addClass removes the class name from the
 * shared map of id sets, passes that set and its size to AgentMonitor.disableEventFiltered, and
 * removes the name's counter from the registry. addClasses only removes registry counters.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.NameMatcher;
import com.fenvetra.ee.util.javaspecific.ConcurrentKeySet;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

public class ClassUnloadHandler implements NameMatcher {
    private TrackedConcurrentMap<String, ConcurrentKeySet<Integer>> classCounts;
    private MetricRegistry sink;


    public ClassUnloadHandler(TrackedConcurrentMap<String, ConcurrentKeySet<Integer>> castClassesConfigData,
                              MetricRegistry sink) {
        this.classCounts = castClassesConfigData;
        this.sink = sink;
    }

    /**
     * A class with no map entry returns at once, leaving AgentMonitor and the registry untouched.
     */
    public void addClass(Class clazz) {
        String className = clazz.getName();
        int count = 0;
        ConcurrentKeySet counts = classCounts.remove(className);
        if (counts == null)
            return;

        if (counts != null) {
            count = counts.size();
        }
        AgentMonitor.disableEventFiltered(count, counts);
        sink.removeCounter(className);
    }

    /**
     * If AgentMonitor.recoverable is true at entry, only the first class's counter is removed
     * before returning. An empty array does nothing.
     */
    public void addClasses(Class[] classes) {
        boolean recoverable = AgentMonitor.recoverable;
        Class[] classArray = classes;
        for (int length = classArray.length, index = 0; length > index; index++) {
            Class clazz = classArray[index];
            String className = clazz.getName();
            sink.removeCounter(className);
            if (recoverable)
                return;
        }
    }
}
