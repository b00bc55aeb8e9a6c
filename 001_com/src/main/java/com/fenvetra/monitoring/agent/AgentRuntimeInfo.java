/*
 * Reports on the JVM the agent runs in, through static methods only: a one-line VM name and
 * runtime version, and new mutable HashMap copies of the system properties and the environment
 * variables.
 */
package com.fenvetra.monitoring.agent;

import java.util.HashMap;
import java.util.Map;

/**
 * What the agent tells the controller about the JVM it runs in.
 */
public final class AgentRuntimeInfo {
    private AgentRuntimeInfo() {
    }

    public static String getRuntimeInfo() {
        return System.getProperty("java.vm.name") + " " + System.getProperty("java.runtime.version");
    }

    public static Map<String, String> getProperties() {
        Map<String, String> result = new HashMap<String, String>();
        // Only entries whose key and value are both strings are copied, defaults included.
        for (String name : System.getProperties().stringPropertyNames()) {
            result.put(name, System.getProperty(name));
        }
        return result;
    }

    public static Map<String, String> getEnvironment() {
        return new HashMap<String, String>(System.getenv());
    }
}
