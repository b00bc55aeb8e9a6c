/*
 * A ConfigEntry that also serves as a ServiceDescriptor for a dynamically loaded service, adding
 * the class path that service carries. All other arguments go unchanged to the ConfigEntry
 * constructor.
 */
package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceDescriptor;

import java.util.Map;
import java.util.Set;

/**
 * The entry of a dynamically loaded service: a config entry with the class path of the service.
 */
public class ServiceConfiguration extends ConfigEntry implements ServiceDescriptor {
    private final String classPath;

    public ServiceConfiguration(String name, String className, Set<String> includedKeys, Set<String> excludedKeys,
            Map<String, String> keyValuePairs, String cfgIdentifier, String cfgName, ServiceConfigData tagValues,
            String classPath) {
        super(name, className, includedKeys, excludedKeys, keyValuePairs, cfgIdentifier, cfgName, tagValues);
        this.classPath = classPath;
    }

    /**
     * Exposes the inherited descriptor as the service's ConfigData, so both views return the same
     * object.
     */
    public ConfigData getConfigData() {
        return getDescriptor();
    }

    public String getClassPath() {
        return this.classPath;
    }
}
