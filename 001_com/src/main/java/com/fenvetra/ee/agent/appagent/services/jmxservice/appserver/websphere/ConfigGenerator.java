package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

/**
 * A generator that writes a configuration file; {@link #execute()} runs all of its steps.
 */
public interface ConfigGenerator {
    void execute();
}
