package com.fenvetra.ee.agent.appagent.kernel.config;

/**
 * A simple interface for providing config values as key/value pairs to the agent.
 */
public interface ConfigSource {

}
