/*
 * Carries the context for one cache interception rule: a transformer, an identifying name, the
 * configuration id and the full configuration. MemoryCacheMonitor attaches one to each method or
 * constructor rule through setScope.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;

public class CustomCacheBinding implements ContextHolder {

    /**
     * Fields are package-private, so code in this package can read them without the getters.
     */
    ObjectDataTransformer transformer;

    String identifyingName;

    Long configId;

    CustomCacheConfiguration configuration;

    public CustomCacheBinding(ObjectDataTransformer transformer, String identifyingName, Long configId, CustomCacheConfiguration configuration) {
        this.transformer = transformer;
        this.identifyingName = identifyingName;
        this.configId = configId;
        this.configuration = configuration;
    }

    public CustomCacheConfiguration getConfiguration() {
        return configuration;
    }

    public ObjectDataTransformer getTransformer() {
        return this.transformer;
    }

    public String getIdentifyingName() {
        return identifyingName;
    }

    public Long getConfigId() {
        return configId;
    }
}
