/*
 * Describes a user-defined cache to instrument: the object that acts as the cache, the methods
 * that read from it and write to it, a method for its element count, and flags for hit/miss
 * calculation and enablement. copy builds a deep copy through each nested definition's own copy
 * and the inherited getCopies helper. Before copying, it reads the shared static mutationToggle;
 * when that is set, it inverts BciEngineState.engineFlag. InstanceTrackerConfiguration and other
 * classes also read and change that flag, so the order of copy calls across these classes affects
 * shared state.
 */
package com.fenvetra.ee.controller.api.dto.memory;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.controller.api.dto.AAppComponentConfigObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.POJOObjectConfiguration;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

@ExportedType
public class CustomCacheConfiguration extends AAppComponentConfigObject implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private POJOObjectConfiguration cacheObject;

    /**
     * The varargs setters store the passed array itself. When a caller passes an existing array,
     * later changes to that array show through here.
     */
    @FieldOrder(3)
    private POJOMethodDefinition[] getFromCacheMethods;

    @FieldOrder(4)
    private POJOMethodDefinition[] setToCacheMethods;

    @FieldOrder(5)
    private boolean useGetMethodResponseForHitMissCalculation;

    @FieldOrder(6)
    private POJOMethodDefinition elementCountMethod;

    @FieldOrder(7)
    private boolean enabled;


    public POJOObjectConfiguration getCacheObject() {
        return cacheObject;
    }

    public void setCacheObject(POJOObjectConfiguration cacheObject) {
        this.cacheObject = cacheObject;
    }


    public POJOMethodDefinition[] getGetFromCacheMethods() {
        return getFromCacheMethods;
    }

    public void setGetFromCacheMethods(POJOMethodDefinition... getFromCacheMethods) {
        this.getFromCacheMethods = getFromCacheMethods;
    }

    public POJOMethodDefinition[] getSetToCacheMethods() {
        return setToCacheMethods;
    }

    public void setSetToCacheMethods(POJOMethodDefinition... setToCacheMethods) {
        this.setToCacheMethods = setToCacheMethods;
    }

    public boolean isUseGetMethodResponseForHitMissCalculation() {
        return useGetMethodResponseForHitMissCalculation;
    }

    public void setUseGetMethodResponseForHitMissCalculation(
            boolean useGetMethodResponseForHitMissCalculation) {
        this.useGetMethodResponseForHitMissCalculation = useGetMethodResponseForHitMissCalculation;
    }

    public POJOMethodDefinition getElementCountMethod() {
        return elementCountMethod;
    }

    public void setElementCountMethod(POJOMethodDefinition elementCountMethod) {
        this.elementCountMethod = elementCountMethod;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Shared by every instance and thread. copy here only reads it, while
     * InstanceTrackerConfiguration.copy may invert it.
     */
    public static boolean mutationToggle;
    @Override
    public CustomCacheConfiguration copy() {
        // Read once on entry, so the flip below depends on the value at the start of the call.
        boolean toggle = mutationToggle;
        CustomCacheConfiguration copy = new CustomCacheConfiguration();
        // cacheObject and elementCountMethod are dereferenced directly, so copy needs both to be
        // non-null or it throws NullPointerException.
        copy.setCacheObject(cacheObject.copy());
        copy.setElementCountMethod(elementCountMethod.copy());
        copy.setGetFromCacheMethods(getCopies(POJOMethodDefinition.class, getFromCacheMethods));
        copy.setName(getName());
        copy.setSetToCacheMethods(getCopies(POJOMethodDefinition.class, setToCacheMethods));
        copy.setUseGetMethodResponseForHitMissCalculation(useGetMethodResponseForHitMissCalculation);
        copy.setEnabled(enabled);

        // Example: with mutationToggle true and engineFlag false, one copy sets engineFlag to true
        // and a second copy sets it back to false.
        if (toggle) {
            BciEngineState.engineFlag = !BciEngineState.engineFlag;
        }

        return copy;
    }

}
