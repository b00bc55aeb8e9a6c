/*
 * Holds memory monitoring settings for an application component: whether memory monitoring and
 * cache-framework size monitoring are on, and how often sizes are polled, in minutes.
 * getDefaultConfiguration turns both kinds of monitoring on with the default interval and names
 * the object after its class. copy makes a new instance with the same name and the same three
 * settings.
 */
package com.fenvetra.ee.controller.api.dto.memory;

import com.fenvetra.controller.api.dto.AAppComponentConfigObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public class MemoryConfiguration extends AAppComponentConfigObject implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * Used only by getDefaultConfiguration. Changing it affects configurations built by that
     * factory afterwards, not existing instances or their copies.
     */
    @DtoAnnotation
    public static final int DEFAULT_MEMORY_MONITORING_INTERVAL_IN_MINUTES = 10;

    /**
     * The setter accepts any int, including zero or negative values, and no check is made here.
     */
    @FieldOrder(2)
    private int memorySizePollingIntervalInMinutes;

    @FieldOrder(3)
    private boolean enableMemoryMonitoring;

    @FieldOrder(4)
    private boolean enableCacheFrameworkSizeMonitoring;


    public boolean isEnableMemoryMonitoring() {
        return enableMemoryMonitoring;
    }

    public void setEnableMemoryMonitoring(boolean enableMemoryMonitoring) {
        this.enableMemoryMonitoring = enableMemoryMonitoring;
    }

    public boolean isEnableCacheFrameworkSizeMonitoring() {
        return enableCacheFrameworkSizeMonitoring;
    }

    public void setEnableCacheFrameworkSizeMonitoring(boolean enableCacheFrameworkSizeMonitoring) {
        this.enableCacheFrameworkSizeMonitoring = enableCacheFrameworkSizeMonitoring;
    }

    public int getMemorySizePollingIntervalInMinutes() {
        return memorySizePollingIntervalInMinutes;
    }

    public void setMemorySizePollingIntervalInMinutes(int memorySizePollingIntervalInMinutes) {
        this.memorySizePollingIntervalInMinutes = memorySizePollingIntervalInMinutes;
    }
    public static MemoryConfiguration getDefaultConfiguration() {
        MemoryConfiguration dto = new MemoryConfiguration();
        dto.setName(MemoryConfiguration.class.getSimpleName());
        // Example: the default object is named "MemoryConfiguration", has both kinds of monitoring
        // on, and polls every 10 minutes.
        dto.setEnableCacheFrameworkSizeMonitoring(true);
        dto.setEnableMemoryMonitoring(true);
        dto.setMemorySizePollingIntervalInMinutes(DEFAULT_MEMORY_MONITORING_INTERVAL_IN_MINUTES);
        return dto;
    }
    /**
     * Copies all three settings and the name. A field added to this class must also be set here,
     * or every copy will carry that field's default value.
     */
    @Override
    public MemoryConfiguration copy() {
        MemoryConfiguration copy = new MemoryConfiguration();
        copy.setEnableCacheFrameworkSizeMonitoring(enableCacheFrameworkSizeMonitoring);
        copy.setEnableMemoryMonitoring(enableMemoryMonitoring);
        copy.setMemorySizePollingIntervalInMinutes(memorySizePollingIntervalInMinutes);
        copy.setName(getName());
        return copy;
    }

}
