package com.fenvetra.ee.agent.configuration;

/**
 * A part of the agent told of the threads of the agent's pools.
 */
public interface ConfigurationAware {
    void addThread(Thread thread);
}
