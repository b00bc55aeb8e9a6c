package com.fenvetra.ee.agent.appagent.services.jmxservice;

/*
 * Whether JMX monitoring is on; set from the agent properties, on unless they say otherwise.
 */
public class JmxSettings {
    private static final JmxSettings instance = new JmxSettings();

    private volatile boolean enabled = true;

    public static JmxSettings getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabledByDefault() {
        return true;
    }
}
