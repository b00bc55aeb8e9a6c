/*
 * Holds an application's data gatherer configurations together with the timestamp they belong to,
 * as an exported serializable data object. The timestamp has only a getter, while the collection
 * can be read and replaced; both accessors hand out the stored references, not copies.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ADataGathererConfig;

import java.util.Collection;

/**
 * The data gatherer configurations of an application and the timestamp of that configuration.
 */
@ExportedType
public class DataGathererConfigs implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private long timestamp;

    /**
     * Null until set; the setter keeps the caller's collection itself, so later changes to that
     * collection show here.
     */
    @FieldOrder(3)
    private Collection<ADataGathererConfig> dataGathererConfigs;

    public long getTimestamp() {
        return timestamp;
    }

    public Collection<ADataGathererConfig> getDataGathererConfigs() {
        return dataGathererConfigs;
    }

    public void setDataGathererConfigs(Collection<ADataGathererConfig> dataGathererConfigs) {
        this.dataGathererConfigs = dataGathererConfigs;
    }
}
