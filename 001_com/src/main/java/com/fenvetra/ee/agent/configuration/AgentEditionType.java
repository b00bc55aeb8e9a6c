package com.fenvetra.ee.agent.configuration;

/**
 * The edition the agent runs as.
 */
public enum AgentEditionType {
    STANDARD,
    LITE,
    CLIENT
}
