package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Told by the class transformer of each class it sees loaded.
 */
public interface AgentPropertyListener {
    public void onClassLoaded(String className);
}
