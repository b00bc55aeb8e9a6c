package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Told when a property of the agent configuration changes.
 */
public interface ConfigChangeListener {
    public void onConfigChanged(String type, String key, String value);
}
