package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ElementClass;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;

import java.util.Collection;

@ExportedType
public class CustomExitPointDefinitons implements SingularitySerializable {

	@DtoAnnotation
	private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private long timestamp;
    
    @FieldOrder(3)
    @ElementClass( typeName="CustomExitPointDefinition" )
    private Collection<CustomExitPointDefinition> definitions = null;
    
    @FieldOrder(4)
    @ElementClass( typeName="BackendDiscoveryConfig" )
    private Collection<BackendDiscoveryConfig> backendConfigs = null;
    
    /**
     * Default constructor.
     */
    public CustomExitPointDefinitons() {
    }
    
    /**
     * Constructor for exit point definitions object population.
     * @param configTimestamp - timestamp of the config.
     * @param definitions - collection of exit point definitions.
     */
    public CustomExitPointDefinitons(long configTimestamp, Collection<CustomExitPointDefinition> definitions) {
        this.timestamp = configTimestamp;
        this.definitions = definitions;
    }

    /**
     * Copy constructor.
     * @param customExitPointDefinitons the instance to copy from
     */
    public CustomExitPointDefinitons(final CustomExitPointDefinitons customExitPointDefinitons) {
        this.setTimestamp(customExitPointDefinitons.getTimestamp());
        this.setDefinitions(customExitPointDefinitons.definitions);
        this.setBackendConfigs(customExitPointDefinitons.backendConfigs);
    }
    
    /**
     * Returns the timestamp of the current config
     * @return the timestamp of the current config
     * @see #setTimestamp(long)
     */
    public long getTimestamp() {
        return timestamp;
    }
    
    /**
     * Sets the timestamp of the current config
     * @param timestamp the timestamp of the current config
     * @see #getTimestamp()
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns collection of custom exit point definitions.
     * @return collection of custom exit point definitions.
     */
    public Collection<CustomExitPointDefinition> getDefinitions() {
        return definitions;
    }

    /**
     * Sets collection of custom exit point definitions.
     * @param definitions collection of custom exit point definitions.
     */
    public void setDefinitions(Collection<CustomExitPointDefinition> definitions) {
        this.definitions = definitions;
    }
    
    /**
     * Returns collection of BackendDiscoveryConfigs.
     * @return collection of BackendDiscoveryConfigs.
     */
    public Collection<BackendDiscoveryConfig> getBackendConfigs() {
        return backendConfigs;
    }

    /**
     * Sets collection of BackendDiscoveryConfigs.
     * @param backendConfigs collection of BackendDiscoveryConfigs.
     */
    public void setBackendConfigs(Collection<BackendDiscoveryConfig> backendConfigs) {
        this.backendConfigs = backendConfigs;
    }
	

}
