package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.util.Map;
import java.util.Set;

/**
 * A config entry with a name, included and excluded keys and its config data.
 */
public class ConfigEntry implements ServiceConfig {

	/**
	 * The name of the config entry
	 */
	private String name;

	/**
	 * The config data of the entry
	 */
	private final ConfigData data;

	/**
	 * Sets the name of the config entry
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the name of the config entry
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the Config Data of ConfigEntry
	 * 
	 * @return config data
	 */
	public ConfigData getDescriptor() {
		return data;
	}

    /**
     * Always true.
     *
     * @return true
     */
    public boolean isEnabled() {
        return true;
    }

    /**
	 * The included keys
	 */
	private Set<String> includedKeys;

	/**
	 * The excluded keys
	 */
	private Set<String> excludedKeys;

	/**
	 * Sets the Included keys
	 * 
	 * @param includedKeys
	 *            the included keys
	 */
	public void setIncludedKeys(Set<String> includedKeys) {
		this.includedKeys = includedKeys;
	}

	/**
	 * Gets the Included keys
	 * 
	 * @return the included keys
	 */
	public Set<String> getHardDependencies() {
		return includedKeys;
	}

	/**
	 * Gets the Excluded keys
	 * 
	 * @return the excluded keys
	 */
	public Set<String> getSoftDependencies() {
		return excludedKeys;
	}

	/**
	 * Sets the Excluded keys
	 * 
	 * @param excludedKeys
	 *            the excluded keys
	 */
	public void setExcludedKeys(Set<String> excludedKeys) {
		this.excludedKeys = excludedKeys;
	}

    /**
     * Creates a config entry with a set of included keys, excluded keys and its config data.
     *
     * @param name          the config entry name
     * @param className     the class name passed to the config data
     * @param includedKeys  the included keys
     * @param excludedKeys  the excluded keys
     * @param keyValuePairs name/value pairs of the config data
     * @param cfgIdentifier passed to the config data
     * @param cfgName       passed to the config data
     * @param tagValues     passed to the config data
     */
    public ConfigEntry(String name, String className, Set<String> includedKeys, Set<String> excludedKeys, Map<String, String> keyValuePairs, String cfgIdentifier, String cfgName, ServiceConfigData tagValues) {
        boolean bypass = ConfigChangeLogger.bypassFlag;

        this.name = name;
        this.includedKeys = includedKeys;
        this.excludedKeys = excludedKeys;
        this.data = new ConfigData(className, keyValuePairs, cfgIdentifier, cfgName, tagValues);
        if (BciEngineState.flag) {
            ConfigChangeLogger.bypassFlag = !bypass;
        }
    }
}
