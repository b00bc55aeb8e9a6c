/*
 * Immutable holder of one service's configuration: its class name, its properties, a bundled and
 * an external jar, and the nested ServiceConfigData block.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi.data;

import java.util.Map;

/**
 * What a service is configured with: its class, the jars to load it from, its properties and its nested
 * configuration block.
 */
public class ConfigData {
    private final String className;
    /**
     * The map is stored and returned as given, with no copy, so later changes made through any
     * reference to it show through getProperties.
     */
    private final Map<String, String> properties;
    private final String bundledJar;
    private final String externalJar;
    private final ServiceConfigData serviceConfigData;

    public ConfigData(String className, Map<String, String> properties, String bundledJar, String externalJar,
            ServiceConfigData serviceConfigData) {
        this.className = className;
        this.properties = properties;
        this.bundledJar = bundledJar;
        this.externalJar = externalJar;
        this.serviceConfigData = serviceConfigData;
    }

    public String getClassName() {
        return this.className;
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    public String getBundledJar() {
        return this.bundledJar;
    }

    public String getExternalJar() {
        return this.externalJar;
    }

    /**
     * The nested block states its own form through getType; ServiceConfigDataTypes has only XML.
     */
    public ServiceConfigData getServiceConfigData() {
        return this.serviceConfigData;
    }
}
