/*
 * Wraps the key of one changed configuration property; toString is the bare key, which
 * AgentDebugConfigEvent appends after its type.
 */
package com.fenvetra.ee.agent.debug.events;

/**
 * The configuration property that changed.
 */
public class ConfigurationNotificationPayload {
    private final String key;

    public ConfigurationNotificationPayload(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public String toString() {
        return this.key;
    }
}
