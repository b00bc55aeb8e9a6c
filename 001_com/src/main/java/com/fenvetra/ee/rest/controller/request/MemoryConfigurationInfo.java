/*
 * Carries a node's memory monitoring configuration, its instance tracker configurations and the
 * timestamp they belong to, as an exported serializable data object with getters only.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.memory.InstanceTrackerConfiguration;
import com.fenvetra.ee.controller.api.dto.memory.MemoryConfiguration;

/**
 * The memory monitoring configuration of a node, its instance trackers and the timestamp of that configuration.
 */
@ExportedType
public class MemoryConfigurationInfo implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private long timestamp;

    @FieldOrder(3)
    private MemoryConfiguration memoryConfiguration;

    @FieldOrder(4)
    private InstanceTrackerConfiguration[] instanceTrackerConfigs;

    public long getTimestamp() {
        return timestamp;
    }

    public MemoryConfiguration getMemoryConfiguration() {
        return memoryConfiguration;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
     * in this object; it is null if never filled.
     */
    public InstanceTrackerConfiguration[] getInstanceTrackerConfigs() {
        return instanceTrackerConfigs;
    }
}
