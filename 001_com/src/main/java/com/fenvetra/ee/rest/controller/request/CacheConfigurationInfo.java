/*
 * Carries a timestamp, one CacheConfiguration and an array of CustomCacheConfiguration, with a
 * no-argument constructor, a full constructor and plain getters and setters. No toString, equals
 * or hashCode is defined, so those come from Object.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.memory.CacheConfiguration;
import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;

@ExportedType
public class CacheConfigurationInfo implements SingularitySerializable {
 
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    
    @FieldOrder(2)
    private long timestamp;
     
    @FieldOrder(3)
    private CacheConfiguration cacheConfiguration;
    
    /**
     * The brackets after the field name declare the same CustomCacheConfiguration[] type as the
     * getter returns.
     */
    @FieldOrder(4)
    private CustomCacheConfiguration customCacheConfigs[];
    
    /**
     * Leaves the timestamp at 0 and both references null until the setters run.
     */
    public CacheConfigurationInfo(){
    }
    
    /**
     * The timestamp arrives boxed as Long and is unboxed into the long field, so passing null
     * throws NullPointerException.
     */
    public CacheConfigurationInfo(Long timestamp, CacheConfiguration cacheConfiguration ,CustomCacheConfiguration customCacheConfigs[]){
        this.timestamp = timestamp;
        this.cacheConfiguration = cacheConfiguration;
        // The array is stored as given, with no copy made here, so later writes by the caller show
        // up in this object.
        this.customCacheConfigs = customCacheConfigs;
    }
    
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public CustomCacheConfiguration[] getCustomCacheConfigs() {
        // Returns the stored array itself; writing into it changes this object.
        return customCacheConfigs;
    }

    public void setCustomCacheConfigs(CustomCacheConfiguration[] customCacheConfigs) {
        this.customCacheConfigs = customCacheConfigs;
    }

    public CacheConfiguration getCacheConfiguration() {
        return this.cacheConfiguration;
    }
    
    public void setCacheConfiguration(CacheConfiguration cacheConfiguration) {
        this.cacheConfiguration = cacheConfiguration;
    }
}
