package com.fenvetra.ee.agent.appagent;

/**
 * Provides the memory usage of the bootstrap side of the agent.
 */
public interface IBootMemoryUsageProvider {
}
