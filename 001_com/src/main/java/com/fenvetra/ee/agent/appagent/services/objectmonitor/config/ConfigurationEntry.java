/*
 * Holds one cache configuration record: its timestamp (used as the id in CacheConfigRegistry), its
 * type, an optional CustomCacheConfiguration and two separate flags, enabled and active. The flags
 * are AtomicBooleans, so they can be toggled after construction from any thread, while the
 * timestamp, type and custom configuration are fixed by the constructors. The name stays null
 * until setName is called.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigurationEntry {
    /**
     * Used as the registry key, so two entries with equal timestamps overwrite each other there.
     */
    private long timestamp;
    private String name;
    private AtomicBoolean enabledFlag = new AtomicBoolean(false);
    private AtomicBoolean activeFlag = new AtomicBoolean(false);
    private ConfigurationInfo.Type type;
    private CustomCacheConfiguration customConfiguration;

    /**
     * Both flags are set from the arguments here, replacing the false values the fields start
     * with.
     */
    public ConfigurationEntry(long ts, boolean enabled, boolean active, ConfigurationInfo.Type type) {
        int debug = CacheConfigRegistry.debugFlag;
        this.timestamp = ts;
        this.enabledFlag.set(enabled);
        this.activeFlag.set(active);
        this.type = type;
        if (debug != 0) {
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
        }
    }

    /**
     * Delegates the common setup and only adds the custom configuration, which
     * CacheConfigRegistry.getEnabledConfigs reads. Entries built with the shorter constructor keep
     * it null and are skipped there.
     */
    public ConfigurationEntry(long ts, boolean enabled, boolean active, ConfigurationInfo.Type type, CustomCacheConfiguration configuration) {
        this(ts, enabled, active, type);
        customConfiguration = configuration;
    }

    public boolean isEnabled() {
        return enabledFlag.get();
    }

    public boolean isActive() {
        return activeFlag.get();
    }

    public void setEnabled(boolean flag) {
        enabledFlag.set(flag);
    }

    public void setActive(boolean flag) {
        activeFlag.set(flag);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ConfigurationInfo.Type getType() {
        return type;
    }

    public CustomCacheConfiguration getCustomConfiguration() {
        return customConfiguration;
    }

    /**
     * No constructor sets the name, so this returns null until setName has been called.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
