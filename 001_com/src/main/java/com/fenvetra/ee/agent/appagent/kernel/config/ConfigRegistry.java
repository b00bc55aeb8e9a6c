package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceBootstrapInfo;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfig;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registry of primary and secondary config entries.
 */
public class ConfigRegistry implements ServiceBootstrapInfo {

    private Map<String, ConfigEntry> primaryEntries = new HashMap<>();

    private Map<String, ConfigEntry> secondaryEntries = new HashMap<>();

    /**
     * Adds a primary entry.
     */
    public void addEntry(String name, String data, Set<String> included, Set<String> excluded, Map<String, String> keyRules, String tagData, String options, ServiceConfigData tagRules) {

        this.primaryEntries.put(name, new ConfigEntry(name, data, included, excluded, keyRules, tagData, options, tagRules));
    }

    /**
     * Adds a secondary entry.
     */
    public void addSecondaryEntry(String name, String data, Set<String> included, Set<String> excluded, Map<String, String> keyRules, String tagData, String options, ServiceConfigData tagRules) {

        this.secondaryEntries.put(name, new ConfigEntry(name, data, included, excluded, keyRules, tagData, options, tagRules));
    }

    /**
     * Finds the entry by name, looking at the primary entries first.
     *
     * @param name
     * @return the entry, or null if there is none
     */
    public ServiceConfig getServiceConfig(String name) {
        ServiceConfig cfg = primaryEntries.get(name);

        if (cfg != null) {
            return this.primaryEntries.get(name);
        } else {
            return this.secondaryEntries.get(name);
        }
    }

    /**
     * Returns the names of the primary entries.
     *
     * @return name(s)
     */
    public Set<String> getServiceNames() {
        return CollectionUtils2.keySetOf(primaryEntries);
    }

    /**
     * Returns the names of the secondary entries.
     *
     * @return name(s)
     */
    public Set<String> getDisabledServiceNames() {
        return CollectionUtils2.keySetOf(secondaryEntries);
    }

    /**
     * Returns the services to start: the primary entries.
     *
     * @return name(s)
     */
    public Collection<String> getServices() {
        return getServiceNames();
    }
}
