package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ElementClass;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.InfoPointGathererConfig;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.util.Collection;

@ExportedType
public class InfoPointGathererConfigs implements SingularitySerializable {

	@DtoAnnotation
	private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private long timestamp;
    
    @FieldOrder(3)
    @ElementClass( typeName="InfoPointGathererConfig" )
    private Collection<InfoPointGathererConfig> infoPointGathererConfigs = null;
    
    /**
     * Default constructor.
     */
    public InfoPointGathererConfigs() {
    }
    
    /**
     * Constructor for info point gatherer configurations object population.
     * @param configTimestamp - timestamp of the config.
     * @param infoPointGathererConfigs - collection of info point gatherer configurations.
     */
    public InfoPointGathererConfigs(long configTimestamp, Collection<InfoPointGathererConfig> infoPointGathererConfigs) {
        this.timestamp = configTimestamp;
        this.infoPointGathererConfigs = infoPointGathererConfigs;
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
     * Returns collection of InfoPointGathererConfig.
     * @return collection of InfoPointGathererConfig.
     */
    public Collection<InfoPointGathererConfig> getInfoPointGathererConfigs() {
        return infoPointGathererConfigs;
    }

    /**
     * Sets collection of InfoPointGathererConfig.
     * @param infoPointGathererConfigs collection of InfoPointGathererConfig.
     */
    public void setInfoPointGathererConfigs(Collection<InfoPointGathererConfig> infoPointGathererConfigs) {
        this.infoPointGathererConfigs = infoPointGathererConfigs;
    }
	

}
