/*
 * Holds two cache switches for an application component as an exportable config object. It also
 * offers a factory for defaults and a field-by-field copy. Both getDefaultConfiguration and copy
 * build a fresh instance and set the name plus both flags, so the result shares no state with the
 * instance it came from.
 */
package com.fenvetra.ee.controller.api.dto.memory;

import com.fenvetra.controller.api.dto.AAppComponentConfigObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public class CacheConfiguration extends AAppComponentConfigObject implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private boolean disableCacheMonitoring;

    @FieldOrder(3)
    private boolean disableStandardCacheFrameworks;


    public boolean isDisableCacheMonitoring() {
        return disableCacheMonitoring;
    }

    public void setDisableCacheMonitoring(boolean disableCacheMonitoring) {
        this.disableCacheMonitoring = disableCacheMonitoring;
    }

    public boolean isDisableStandardCacheFrameworks() {
        return disableStandardCacheFrameworks;
    }

    public void setDisableStandardCacheFrameworks(boolean disableStandardCacheFrameworks) {
        this.disableStandardCacheFrameworks = disableStandardCacheFrameworks;
    }

    /**
     * Both disable flags are left false, so nothing is switched off. The name is the class's
     * simple name, "CacheConfiguration".
     */
    public static CacheConfiguration getDefaultConfiguration() {
        CacheConfiguration cc = new CacheConfiguration();
        cc.setName(CacheConfiguration.class.getSimpleName());
        cc.setDisableCacheMonitoring(false);
        cc.setDisableStandardCacheFrameworks(false);
        return cc;
    }

    /**
     * Copies the name and both booleans. A field added to this class must also be set here, or
     * every copy will carry that field's default value.
     */
    @Override
    public CacheConfiguration copy() {
        CacheConfiguration copy = new CacheConfiguration();
        copy.setName(getName());
        copy.setDisableCacheMonitoring(disableCacheMonitoring);
        copy.setDisableStandardCacheFrameworks(disableStandardCacheFrameworks);
        return copy;
    }

}
