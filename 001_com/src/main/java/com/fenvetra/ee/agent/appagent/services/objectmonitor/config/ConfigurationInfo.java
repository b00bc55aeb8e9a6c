package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

/**
 * Describes a monitoring configuration the controller sends to the object monitor.
 */
public class ConfigurationInfo {
    public enum Type {
        MEMORY_STRUCTURE,
        INSTANCE_TRACKER
    }
}
