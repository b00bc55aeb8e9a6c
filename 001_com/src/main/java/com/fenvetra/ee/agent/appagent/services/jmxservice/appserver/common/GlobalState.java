package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.JmxMetricCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerDiscovery;
import com.fenvetra.ee.util.javaspecific.ValueCallable;

import java.util.Set;

/*
 * State shared by the app-server JMX classes: the refresh interval from the configuration (-1 when
 * not set) and a flag of this package. An instance is the one-shot task the JMX service schedules when its
 * monitor is switched on: it discovers the app-server instances under the agent's runtime directory (the
 * install directory when there is none), as the polling task does under its data directory.
 */
public class GlobalState implements ValueCallable<Set<JmxMetricCollector>> {
    public static int mode;
    public static volatile int refreshInterval = -1;

    private final String installDir;
    private final String runtimeDir;

    public GlobalState(String installDir, String runtimeDir) {
        this.installDir = installDir;
        this.runtimeDir = runtimeDir;
    }

    public Set<JmxMetricCollector> call() {
        return ServerDiscovery.discoverInstances(runtimeDir != null ? runtimeDir : installDir);
    }
}
