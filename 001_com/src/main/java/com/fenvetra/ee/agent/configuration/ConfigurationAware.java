package com.fenvetra.ee.agent.configuration;

/**
 * Marks a part of the agent that reads the agent configuration.
 */
public interface ConfigurationAware {
}
